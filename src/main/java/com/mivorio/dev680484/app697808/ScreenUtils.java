package com.mivorio.dev680484.app697808;

import android.content.Context;

/**
 * Grid settings from resources, which may differ by screen configuration.
 */
public final class ScreenUtils {
    public static boolean isAdaptiveGrid(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }

    public static int getTargetGridWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.target_grid_width);
    }
}
