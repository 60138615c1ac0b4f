/*
 * Robolectric tests of the app's smaller parts: the asset content provider, the audio receiver,
 * the interstitial's timing of its action, the custom views and the image cache, the photo page's
 * measuring, and the hidden ad slots. Several parts keep static state, TextureLimits and
 * InterstitialHelperBase's fields, so the tests set it themselves, and an @After hook resets the
 * texture limits.
 */
package com.mivorio.dev680484.app697808;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * An asset path under the gallery, used both through the provider and through the image cache.
     */
    private static final String PHOTO = "Gallery112381/gallery_0/red_square.jpg";
    /**
     * The provider's root; an asset path appended to it names one asset.
     */
    private static final Uri ASSETS = Uri.parse("content://com.mivorio.dev680484.app697808.provider.FileAssetProvider/");

    /**
     * Static limits would otherwise carry over and shrink photos decoded in later tests.
     */
    @After
    public void forgetTextureLimits() {
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }

    @Test
    public void fileAssetProviderServesTheAssets() throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri photo = Uri.withAppendedPath(ASSETS, PHOTO);
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            // A present asset gives one row with name, size in bytes, MIME type and _data, which
            // holds the file name only.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("red_square.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(Ui.assetBytes("red_square.jpg").length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
            assertEquals("red_square.jpg", row.getString(row.getColumnIndex("_data")));
        }
        // Both plain and typed opens return the asset's bytes unchanged.
        assertArrayEquals(Ui.assetBytes("red_square.jpg"),
                Ui.readAll(resolver.openAssetFileDescriptor(photo, "r").createInputStream()));
        assertArrayEquals(Ui.assetBytes("red_square.jpg"),
                Ui.readAll(resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(photo));
        // The provider is read-only: insert gives null, and delete and update touch nothing.
        assertNull(resolver.insert(photo, new ContentValues()));
        assertEquals(0, resolver.delete(photo, null, null));
        assertEquals(0, resolver.update(photo, new ContentValues(), null, null));
    }

    @Test
    public void fileAssetProviderReportsAMissingAsset() throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri missing = Uri.withAppendedPath(ASSETS, "Gallery112381/gallery_0/none.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // A cursor still comes back, with three columns and no _size.
            assertEquals(-1, row.getColumnIndex("_size"));
            assertEquals(3, row.getColumnCount());
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Opening it fails with FileNotFoundException naming the full URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void audioReceiverTakesThePausedItemOnlyWhileAwaitingIt() {
        // The application registered the receiver when it started.
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Any item serves; the test checks only that the same object stays or goes.
        final AudioItem item = AudioItem.CREATOR.createFromParcel(null);
        InterstitialHelperBase.currentAudio = item;
        InterstitialHelperBase.awaitingAudio = true;
        // A Playing state changes nothing, even while awaiting.
        broadcasts.sendBroadcastSync(new Intent("").putExtra("", "Playing"));
        assertSame(item, InterstitialHelperBase.currentAudio);
        assertTrue(InterstitialHelperBase.awaitingAudio);

        // The state and the item share the extra's name, so the item read back is none.
        broadcasts.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertNull(InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.awaitingAudio);

        InterstitialHelperBase.currentAudio = item;
        // Not awaiting any more, so a second Paused leaves the item alone.
        broadcasts.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertSame(item, InterstitialHelperBase.currentAudio);
    }

    @Test
    public void interstitialRunsTheActionOnceWhenItsStateSays() {
        // Runs after show, after a failure, after a close, for each state, with an ad that shows.
        final int[][] expected = {{1, 1, 1}, {1, 1, 1}, {0, 0, 1}, {0, 1, 1}};
        for (int state = 0; state < expected.length; state++) {
            final int adState = state;
            // A one-slot array, as the lambda may only capture effectively final locals.
            final int[] runs = new int[1];
            // Reports a loaded ad that can show and does show, so only getState differs between
            // rounds.
            final InterstitialHelperBase ad = new InterstitialHelperBase() {
                @Override protected void load() { }
                @Override protected boolean canShow() { return true; }
                @Override protected boolean isShowing() { return true; }
                @Override protected boolean isLoaded() { return true; }
                @Override protected int getState() { return adState; }
                @Override protected boolean showAd(Activity activity) { return true; }
            };
            assertTrue(ad.show(() -> runs[0]++));
            assertEquals(expected[state][0], runs[0]);
            ad.onAdFailed();
            assertEquals(expected[state][1], runs[0]);
            ad.onAdClosed();
            // The second close checks that the action never runs twice.
            ad.onAdClosed();
            assertEquals(expected[state][2], runs[0]);
        }
    }

    @Test
    public void customViewsDoTheirPartInTheScreens() throws Exception {
        final Gallery112381 index = Robolectric.buildActivity(Gallery112381.class).setup().get();
        final ViewGroup root = (ViewGroup) ((ViewGroup) index.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof MaxTextureSizeLinearLayout);
        // Drawing on a plain bitmap canvas leaves the limits at 0.
        root.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(0, TextureLimits.maxBitmapWidth);
        ((MaxTextureSizeLinearLayout) root).onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 60; }
            @Override public int getMaximumBitmapHeight() { return 50; }
        });
        assertEquals(60, TextureLimits.maxBitmapWidth);
        assertEquals(50, TextureLimits.maxBitmapHeight);
        assertTrue(root.willNotDraw());

        // Photos decoded from now on stay within those limits, in 32-bit colour (GlideConfiguration).
        Ui.clearImageCache();
        final ImageCache cache = ImageCache.getInstance(index);
        // The view has no tag, so this request never sets its image; the test reads the cached
        // drawable instead.
        final ThumbnailRequest request = new ThumbnailRequest(new ImageView(index), "");
        // The first call starts the background load and returns null; polling ends once the cache
        // holds the photo.
        Ui.idleUntil(() -> cache.getThumbnail(PHOTO, request) != null);
        final Bitmap decoded = cache.getThumbnail(PHOTO, request).getBitmap();
        assertTrue(decoded.getWidth() <= 60 && decoded.getHeight() <= 50);
        assertEquals(Bitmap.Config.ARGB_8888, decoded.getConfig());

        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        assertTrue(grid instanceof DetachingRecyclerView);
        root.removeView(grid);
        // Taking the grid out of its parent leaves it with no adapter.
        assertNull(grid.getAdapter());

        final Activity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        final RecyclerView screens = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertTrue(screens.getLayoutManager() instanceof ColumnGridLayoutManager);
        // 320 px wide with 160 px target cells: two columns.
        assertEquals(2, ((GridLayoutManager) screens.getLayoutManager()).getSpanCount());
        // Attached again at the same width, it keeps two columns.
        final ViewGroup screensParent = (ViewGroup) screens.getParent();
        screensParent.removeView(screens);
        screensParent.addView(screens);
        assertEquals(2, ((GridLayoutManager) screens.getLayoutManager()).getSpanCount());
    }

    @Test
    public void photoKeepsItsAspectWithinItsContainersRatio() {
        final View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.photo_page, null);
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // A square 100 px bitmap: held to the height limit, 0.75 × 400 = 300, it stays square, so
        // the width is 300 too, below the 384 available.
        photo.setImageDrawable(new BitmapDrawable(page.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        page.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // 384 px across inside the page's padding, but only 0.75 of the page's 400 px high.
        assertEquals(300, photo.getMeasuredWidth());
        assertEquals(300, photo.getMeasuredHeight());
    }

    @Test
    public void adSlotsStayHiddenOnEveryScreen() {
        // The three screens, each taken through its full start before the check.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(
                MainDashboardActivity.class, Gallery112381.class, Gallery112381_Content.class)) {
            final Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The content ad slot must be GONE on each, as AdCoordinator's banner calls hide any
            // slot they are given.
            assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        }
    }
}
