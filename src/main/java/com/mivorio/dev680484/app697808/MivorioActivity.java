package com.mivorio.dev680484.app697808;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, title and Up arrow, then the screen's ads.
 * The screens override the hooks under different names; each other name routes to one here.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setupLayout();
        setTitle(getActivityTitle());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isDetailEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The app sets no background image. Public, as the framework's own method of this name is.
     */
    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isDetailEnabled() {
        return false;
    }

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClassNames();

    protected void setupLayout() {
        setContentLayout();
    }

    protected void setContentLayout() {
    }

    /**
     * Loads the screen's ads once it knows it has any.
     */
    protected void initializeState() {
        if (hasAds()) {
            loadAds();
        }
    }

    protected void initContent() {
        initializeState();
    }

    public void loadAds() {
        refreshAds();
    }

    public void refreshAds() {
    }

    protected boolean hasAds() {
        return isBannerEnabled();
    }

    protected boolean isBannerEnabled() {
        return shouldShowAd();
    }

    protected boolean shouldShowAd() {
        return false;
    }

    protected String getScreenName() {
        return getTitleText();
    }

    protected String getTitleText() {
        return getActivityTitle();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return MenuActionHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Ad settings: ads of a setting show unless it is "none".
     */
    public static class ConfigHolder {
        public boolean getBannerSetting(final Context context, final String setting) {
            return !"none".equals(setting);
        }

        public boolean shouldShow(final Context context, final String setting) {
            return getBannerSetting(context, setting);
        }
    }
}
