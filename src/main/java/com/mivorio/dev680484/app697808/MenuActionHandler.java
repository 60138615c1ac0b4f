package com.mivorio.dev680484.app697808;

import android.app.Activity;
import android.content.Context;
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
     * Up goes back to the screen's parent; any other item is left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(activity);
            return true;
        }
        return false;
    }
}
