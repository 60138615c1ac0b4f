/*
 * Drives the full-screen photo viewer, opened at the second of three photos, and checks its pages,
 * caption toggle, options menu, Up navigation, and the wallpaper and share actions reached both
 * from the menu and from a long press on the photo. The ActivityController is kept so tests can
 * recreate the activity and then read the new instance's pages through references held by its
 * pager adapter. The wallpaper tests expect the same request code, "Rock Wallpaper" folder and
 * wallpaper shadow as the photo index tests; the share tests expect a copy served by the app's
 * provider rather than the asset itself.
 */
package com.mivorio.dev680484.app697808;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.TestWallpaperManager.class)
public class PhotoViewerTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ActivityController<Gallery112381_Content> controller;
    private Gallery112381_Content viewer;

    @Before
    public void openAtSecondPhoto() {
        // The shadow's flag is static and may still be set by an earlier test.
        Ui.TestWallpaperManager.broken = false;
        // Extra 1 selects the second photo; the same key is sent by a tap in the grid.
        controller = Robolectric.buildActivity(Gallery112381_Content.class,
                new Intent().putExtra("index_position", 1)).setup();
        viewer = controller.get();
    }

    private View page(final int position) {
        // Looks up the page fragment the adapter holds for that position and dereferences it, so
        // the page must still be alive when this is called.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private View caption(final int position) {
        return page(position).findViewById(R.id.caption);
    }

    @Test
    public void pagesShowPhotoTitleAndHiddenCaption() throws Exception {
        assertEquals(3, viewer.pagerAdapter.getCount());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green Circle", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green circle on grey.", ((TextView) caption(1)).getText().toString());
        // Captions start invisible rather than gone, so they keep their space in the layout.
        assertEquals(View.INVISIBLE, caption(1).getVisibility());
        final ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
        // The photo view keeps the image's aspect ratio; its drawable is 120 px wide, the same
        // bitmap size the grid caches.
        assertTrue(photo instanceof AspectRatioImageView);
        Ui.idleUntil(() -> photo.getDrawable() != null);
        assertEquals(120, photo.getDrawable().getIntrinsicWidth());

        final RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        // The created menu holds the wallpaper and share items but no captions item.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));

        // Without the extra the viewer opens at the first photo.
        assertEquals(0, Robolectric.buildActivity(Gallery112381_Content.class).setup().get().pager.getCurrentItem());

        // Up goes back to the photo index.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the Up button: it starts the photo index and finishes this
        // activity.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertEquals(Gallery112381.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        // The saved state is "hidden"; a missing one would show them.
        controller.recreate();
        // recreate() makes a new activity instance, so the field must be read again.
        viewer = controller.get();
        assertEquals(View.INVISIBLE, caption(1).getVisibility());

        // The toggle applies to every live page at once.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(1).getVisibility());
        // Only the current page animates its caption; pages on either side just change visibility.
        assertNotNull(caption(1).getAnimation());
        assertEquals(View.VISIBLE, caption(0).getVisibility());
        assertNull(caption(0).getAnimation());
        assertEquals(View.VISIBLE, caption(2).getVisibility());

        // The shown state is saved and restored, so recreation keeps captions visible on every
        // page.
        controller.recreate();
        viewer = controller.get();
        assertEquals(View.VISIBLE, caption(1).getVisibility());
        assertEquals(View.VISIBLE, caption(2).getVisibility());
    }

    @Test
    public void wallpaperFromMenuAndLongPressSavesTheCurrentPhoto() throws Exception {
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission granted, the menu item only requests it, with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        // A one-row cursor with _id 42 answers queries on the MediaStore images URI, so the attach
        // intent's data is expected to end in /42.
        final RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList("_id"));
        row.setResults(new Object[][]{{42}});
        shadowOf(viewer.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Rock Wallpaper");
        // The current page is the second photo, so its asset is what gets saved.
        assertArrayEquals(Ui.assetBytes("green_circle.jpg"), Files.readAllBytes(new File(pictures, "wallpaper.jpg").toPath()));
        final Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", attach.getData().toString());

        // A long press on the photo, item 0, saves once more; wallpaper.jpg is taken, so the copy
        // becomes wallpaper1.jpg.
        Ui.chooseFromContextMenu(page(1).findViewById(R.id.photo), 0);
        assertTrue(new File(pictures, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutSetAsAppsTheWallpaperIsSetHereOrFailureIsShown() throws Exception {
        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        shadowOf(viewer.getApplication()).checkActivities(true);
        // With no set-as app, the wallpaper is set here, and the broken shadow makes that throw,
        // so the failure toast must appear.
        Ui.TestWallpaperManager.broken = true;
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(viewer.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());

        Ui.TestWallpaperManager.broken = false;
        // With the shadow working, the same menu item stores the current photo's bytes as the
        // wallpaper.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(Ui.assetBytes("green_circle.jpg"), Ui.TestWallpaperManager.wallpaper);
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromMenuAndLongPressSendsACopyOfTheCurrentPhoto() throws Exception {
        shadowOf(viewer).clickMenuItem(R.id.share);
        // Both shares are queued, menu first and long press second, and the loop reads them in
        // that order.
        Ui.chooseFromContextMenu(page(1).findViewById(R.id.photo), 1);
        for (int i = 0; i < 2; i++) {
            final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The receiver can only open the copy because the read grant travels with the intent.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Authority is the package name plus ".provider", and the copy is named with a .jpg
            // ending.
            assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
            assertTrue(stream.getLastPathSegment().endsWith(".jpg"));
            assertArrayEquals(Ui.assetBytes("green_circle.jpg"), Ui.readAll(viewer.getContentResolver().openInputStream(stream)));
        }

        // Where the copy cannot be written, the share item offers nothing.
        final File files = viewer.getFilesDir();
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // When the copy cannot be written, nothing is started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
