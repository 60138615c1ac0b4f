package com.mivorio.dev680484.app697808;

import android.content.Context;
import android.content.Intent;

/**
 * The app's feature settings and its share-the-app intent.
 */
public final class FeatureFlags {
    /**
     * Setting wallpapers is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * A chooser over ACTION_SEND with the app's name and a link to its store page.
     */
    public static Intent createShareIntent(Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
