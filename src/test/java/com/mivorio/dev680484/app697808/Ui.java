/*
 * Shared helpers for both test classes: polling the main looper until background image loads
 * finish, picking an item from a long-press menu, emptying Glide memory and the ImageCache
 * singleton, reading asset and stream bytes, and a WallpaperManager shadow that records or refuses
 * a wallpaper. The shadow's two fields are static and outlive each test, so both test classes set
 * broken back to false before every test.
 */
package com.mivorio.dev680484.app697808;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test helpers: wait for background work, press a context menu item, start with an empty image
 * cache.
 */
final class Ui {
    static void idleUntil(final Callable<Boolean> done) throws Exception {
        // Polls at most 500 times with a 10 ms sleep, about 5 s in all; the sleep gives background
        // threads time to work, and idling the main looper delivers the results they posted.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Calls the condition once more so a timeout fails the test instead of returning quietly.
        assertTrue(done.call());
    }

    /** Long-presses the view and picks the context menu's item at index. */
    static void chooseFromContextMenu(final View view, final int index) {
        // The long click must be handled, and the context menu then shows as the latest dialog.
        assertTrue(view.performLongClick());
        final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list row at index; the looper is idled so handlers posted by the click run
        // before the caller checks anything.
        menu.getListView().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clearImageCache() throws Exception {
        Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
        // Nulls the private static "instance" field by reflection, so the next getInstance call
        // starts from a new, empty cache.
        final Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static byte[] assetBytes(final String file) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open("Gallery112381/gallery_0/" + file));
    }

    static byte[] readAll(final InputStream in) throws IOException {
        // try-with-resources closes the stream passed in, even when reading fails.
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Robolectric's own wallpaper shadow needs SDK 36 classes: this one keeps what is set, or fails. */
    @Implements(WallpaperManager.class)
    public static class TestWallpaperManager {
        static byte[] wallpaper;
        static boolean broken;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // A broken manager throws before reading, so no wallpaper is recorded.
            if (broken) {
                throw new IOException("broken");
            }
            // Keeps the full stream contents so tests can compare them with the asset's bytes.
            wallpaper = readAll(data);
            return 1;
        }
    }
}
