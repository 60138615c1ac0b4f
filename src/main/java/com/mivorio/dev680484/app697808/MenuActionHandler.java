package com.mivorio.dev680484.app697808;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * Menu handling shared by the app's screens.
 */
public final class MenuActionHandler {
    /**
     * The screen's position among its getActivityClassNames(), or -1 when it is not listed.
     */
    public static int getInitialIndex(Context context) {
        final String[] classNames = ((MivorioActivity) context).getActivityClassNames();
        final String className = context.getClass().getName();
        for (int i = 0; i < classNames.length; i++) {
            if (className.equals(context.getPackageName() + "." + classNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Up goes back to the screen's parent, clearing the screens above it; any other item, or Up
     * on a screen without a parent, is left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        final Intent parent = NavUtils.getParentActivityIntent(activity);
        if (parent == null) {
            return false;
        }
        activity.startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
        return true;
    }
}
