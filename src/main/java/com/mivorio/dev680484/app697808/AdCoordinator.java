package com.mivorio.dev680484.app697808;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this app: banner slots stay hidden and the
 * interstitial never loads, so every action it wraps runs at once.
 */
public final class AdCoordinator {
    static final InterstitialHelperBase interstitial = new InterstitialHelperBase() {
        @Override
        protected void load() {
        }

        @Override
        protected boolean canShow() {
            return false;
        }

        @Override
        protected boolean isShowing() {
            return false;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected int getState() {
            return AdState.RUN_ON_CLOSE_OR_FAIL;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return false;
        }
    };

    public static void showAd(Activity activity, LinearLayout slot) {
        hide(slot);
    }

    public static void attachBanner(Activity activity, LinearLayout slot) {
        hide(slot);
    }

    public static void loadBanner(Activity activity, LinearLayout slot, AdConfig.AdSlots adSlot) {
        hide(slot);
    }

    public static void update() {
    }

    public static void onInterstitialFinished() {
    }

    private static void hide(LinearLayout slot) {
        if (slot != null) {
            slot.setVisibility(View.GONE);
        }
    }
}
