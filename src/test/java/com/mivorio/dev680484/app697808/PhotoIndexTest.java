/*
 * Drives the photo grid activity under Robolectric and checks what it shows and what it starts:
 * thumbnails filled from the shared image cache, a tap that opens the viewer, and a long-press
 * menu whose item 0 sets the wallpaper and item 1 shares the photo. Each test gets a freshly built
 * activity, with the wallpaper shadow set back to working and the image cache emptied first, so
 * bitmaps loaded by one test cannot satisfy another. Thumbnails load in the background, so tests
 * poll with Ui.idleUntil before reading drawables. The wallpaper tests vary whether storage
 * permission is granted, whether Android asks for a rationale, and whether started intents must
 * resolve to a registered activity.
 */
package com.mivorio.dev680484.app697808;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.TestWallpaperManager.class)
public class PhotoIndexTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset names in grid order: grid child i, thumbnail(i) and cached(i) all refer to FILES[i],
     * and Ui.assetBytes reads the same names from the asset folder.
     */
    private static final String[] FILES = {"red_square.jpg", "green_circle.jpg", "blue_triangle.jpg"};

    private Gallery112381 index;
    private RecyclerView grid;

    @Before
    public void startIndex() throws Exception {
        // The flag is static on the shadow class, so a test that set it would otherwise leave
        // every later test failing.
        Ui.TestWallpaperManager.broken = false;
        // Runs before the activity is built, so the new activity's first binds find an empty cache
        // instead of bitmaps from an earlier test.
        Ui.clearImageCache();
        // setup() drives the activity through create, start, resume and visible, so the grid has
        // laid out its children before findViewById and any child lookup.
        index = Robolectric.buildActivity(Gallery112381.class).setup().get();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    /**
     * The child index stands for the adapter position here because all three items are laid out at
     * once, as the first test asserts.
     */
    private ImageView thumbnail(final int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * Returns the cache's drawable for one asset key, the asset folder path plus file name, or
     * null while it is not loaded yet, which the polling in the second test relies on; the request
     * passed along carries a detached ImageView and an empty key.
     */
    private BitmapDrawable cached(final int file) {
        return ImageCache.getInstance(index).getThumbnail("Gallery112381/gallery_0/" + FILES[file],
                new ThumbnailRequest(new ImageView(index), ""));
    }

    @Test
    public void gridShowsEachPhotoAsASquareThumbnail() throws Exception {
        assertEquals(3, grid.getChildCount());
        // 320x470 px: a third of the shorter side is 106 px, 320 / 106 rounds up to 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);
        // All three loads run in the background, so the assertions below wait until every cell has
        // a drawable.
        Ui.idleUntil(() -> thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null
                && thumbnail(2).getDrawable() != null);
        for (int i = 0; i < FILES.length; i++) {
            // The cell is 80 px square while the cached bitmap is 120 px wide, so the view draws a
            // larger bitmap scaled into a fixed square.
            assertEquals(80, thumbnail(i).getLayoutParams().width);
            assertEquals(80, thumbnail(i).getLayoutParams().height);
            // assertSame, not equals: the cell must show the very object held by the cache.
            assertSame(cached(i), thumbnail(i).getDrawable());
            assertEquals(120, cached(i).getBitmap().getWidth());
        }
        // A second bind of a cached file is served from the cache at once.
        final RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(0));
        // Rebinds the holder at position 0 with item 2, so cell 0 should now show file 2's cached
        // drawable at once, without waiting.
        grid.getAdapter().onBindViewHolder(holder, 2);
        assertSame(thumbnail(2).getDrawable(), thumbnail(0).getDrawable());
        // A null tag is the same state a finished load leaves, as the next test shows.
        assertNull(thumbnail(0).getTag());
    }

    @Test
    public void lateImageSkipsACellReboundToAnotherFile() throws Exception {
        // Files 1 and 2 must both be cached so their drawables can be handed to onLoaded directly.
        Ui.idleUntil(() -> thumbnail(0).getDrawable() != null && cached(1) != null && cached(2) != null);
        final ImageView cell = thumbnail(0);
        final Drawable shown = cell.getDrawable();
        // The tag names the file the cell now expects; here it claims the cell was rebound to file
        // 2.
        cell.setTag("Gallery112381/gallery_0/" + FILES[2]);
        // A load for file 1 finishing late carries a key that differs from the tag, so the picture
        // must stay as it was.
        new ThumbnailRequest(cell, "Gallery112381/gallery_0/" + FILES[1]).onLoaded(cached(1));
        assertSame(shown, cell.getDrawable());
        // With a matching key the drawable is applied and the tag cleared.
        new ThumbnailRequest(cell, "Gallery112381/gallery_0/" + FILES[2]).onLoaded(cached(2));
        assertSame(cached(2), cell.getDrawable());
        assertNull(cell.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        grid.getChildAt(1).performClick();
        final Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery112381_Content.class.getName(), started.getComponent().getClassName());
        // The same "index_position" extra opens PhotoViewerTest's viewer at its second page;
        // CLEAR_TOP is checked as a flag bit, since other flags may be set too.
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
        // Long-press menu item 1 is share.
        Ui.chooseFromContextMenu(grid.getChildAt(2), 1);
        // The started intent wraps the real ACTION_SEND in its EXTRA_INTENT extra.
        final Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset's path, so the shared
        // file is the asset itself, not a copy.
        assertEquals("content://com.mivorio.dev680484.app697808.provider.FileAssetProvider/Gallery112381/gallery_0/blue_triangle.jpg",
                stream.toString());
        // Reading the URI back through the content resolver must give the asset's exact bytes.
        assertArrayEquals(Ui.assetBytes(FILES[2]), Ui.readAll(index.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        Ui.chooseFromContextMenu(grid.getChildAt(0), 0);
        // Without the permission, choosing the wallpaper item asks for storage write access with
        // request code 2, the same code later passed to onRequestPermissionsResult.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals(WRITE, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void wallpaperExplainsThePermissionWhenAndroidAsks() {
        // When Android says a rationale should be shown, the activity shows a dialog and holds the
        // request back until the user confirms.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Ui.chooseFromContextMenu(grid.getChildAt(0), 0);
        assertNull(shadowOf(index).getLastRequestedPermission());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler is posted, so the looper must run before the request
        // appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperIsSavedAndOfferedToSetAsApps() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        Ui.chooseFromContextMenu(grid.getChildAt(1), 0);
        // Wallpapers are saved into a "Rock Wallpaper" folder under the public Pictures directory.
        final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Rock Wallpaper");
        final File saved = new File(pictures, "wallpaper.jpg");
        // The saved file is a byte-for-byte copy of the asset chosen, FILES[1].
        assertArrayEquals(Ui.assetBytes(FILES[1]), Files.readAllBytes(saved.toPath()));
        final Intent attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at a MediaStore images row, so the picture must have been
        // registered with the media store after saving.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // The permission's answer resumes at the chosen photo; the taken name is kept.
        index.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission answer saves the photo chosen before, FILES[1]; because wallpaper.jpg
        // already exists, the next free name is wallpaper1.jpg.
        assertArrayEquals(Ui.assetBytes(FILES[1]), Files.readAllBytes(new File(pictures, "wallpaper1.jpg").toPath()));
        assertNotNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void withoutSetAsAppsTheWallpaperIsSetHere() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        // With activity checking on, an intent that no registered activity handles cannot be
        // started, which stands for a device without set-as apps.
        shadowOf(index.getApplication()).checkActivities(true);
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper-changed broadcast before anything was set here gives no toast.
        assertNull(ShadowToast.getLatestToast());

        Ui.chooseFromContextMenu(grid.getChildAt(2), 0);
        // With no set-as app, the bytes are handed straight to WallpaperManager, which the test
        // shadow records.
        assertArrayEquals(Ui.assetBytes(FILES[2]), Ui.TestWallpaperManager.wallpaper);
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only after a wallpaper was set here does the change broadcast produce the success toast.
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // With the system picker there, it is opened instead.
        final ResolveInfo picker = new ResolveInfo();
        // Registers a picker activity that resolves ACTION_SET_WALLPAPER; with it present the same
        // menu choice opens the picker.
        picker.activityInfo = shadowOf(index.getPackageManager()).addActivityIfNotPresent(new ComponentName("picker", "picker.Pick"));
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Ui.chooseFromContextMenu(grid.getChildAt(2), 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void failedWallpaperSaysSo() {
        // setStream now throws IOException, so setting the wallpaper here fails.
        Ui.TestWallpaperManager.broken = true;
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        shadowOf(index.getApplication()).checkActivities(true);
        Ui.chooseFromContextMenu(grid.getChildAt(0), 0);
        // The failure toast appears at once, without waiting for any broadcast.
        assertEquals(index.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A later change broadcast must not replace the failure toast with the success one.
        assertEquals(index.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }
}
