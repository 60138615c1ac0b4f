package com.mivorio.dev680484.app697808;

import android.app.Activity;
import android.content.Intent;

/**
 * The fallback for setting a wallpaper when no app takes the "set as" chooser: the system
 * wallpaper picker.
 */
public final class WallpaperHelper {
    private static final Intent PICKER = new Intent(Intent.ACTION_SET_WALLPAPER);

    /**
     * The "set as" chooser is used from API 9 on, so this path is never asked for.
     */
    public static boolean isSupported() {
        return false;
    }

    public static boolean isFallbackAvailable() {
        return PICKER.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(PICKER);
    }
}
