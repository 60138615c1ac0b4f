package com.mivorio.dev680484.app697808;

/**
 * The launcher: the app's dashboard, with its action bar and without ads.
 */
public class MainDashboardActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }
}
