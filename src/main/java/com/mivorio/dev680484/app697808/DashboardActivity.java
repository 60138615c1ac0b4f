/*
 * Base activity for dashboard screens, whose subclasses decide whether to hide the action bar and
 * whether to show an ad. If the bar stays visible and no index is set yet, onCreate finds this
 * activity's position in the dashboard class-name list. The options menu adds a share action that
 * always shows and starts a share intent; every other item goes to the shared menu handler first,
 * then to the superclass.
 */
package com.mivorio.dev680484.app697808;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An abstract class, which is used to implement custom dashboard activities.
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Stays -1 when the action bar is hidden or when no listed name matches this class.
     */
    int selectedIndex = -1;
    private ImageView backgroundImage;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            final ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (selectedIndex == -1) {
            // Find this activity's index among the dashboard class names
            final String[] dashboards = getDashboardClassNames();
            final String currentClassName = this.getClass().getName();
            // Listed names are relative to the package, so with package a.b the entry Home matches
            // class a.b.Home.
            final String packagePrefix = this.getPackageName() + ".";
            for (int i = 0, l = dashboards.length; i < l; i++) {
                final String dashboardClassName = packagePrefix + dashboards[i];
                if (currentClassName.equals(dashboardClassName)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // The ad appears only when the subclass asks for it, but AdCoordinator.update runs on
        // every create.
        if (shouldShowAd()) {
            final LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
            AdCoordinator.showAd(this, contentAdLayout);
        }

        AdCoordinator.update();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the options menu from XML
        final MenuInflater inflater = this.getMenuInflater();

        if (inflater != null) inflater.inflate(R.menu.dashboard_options_menu, menu);

        // The share item is added in code after inflation, so it sits alongside the items from the
        // XML menu.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null) item.setIcon(R.drawable.ic_share_black_24dp);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.share) {
            this.startActivity(FeatureFlags.createShareIntent(this));
            return true;
        } else {
            // Let the shared menu handler try the item first
            return MenuActionHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
