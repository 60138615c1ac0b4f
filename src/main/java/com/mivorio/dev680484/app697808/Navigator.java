package com.mivorio.dev680484.app697808;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial, which decides when the start runs.
 */
public final class Navigator {
    public static void navigate(final Activity activity, final Intent intent) {
        AdCoordinator.interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
