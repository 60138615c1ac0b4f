/*
 * Robolectric tests that start the app from its launcher intent and check the first screen: its
 * visible texts, its action bar, the first row's tap opening Gallery112381 titled "Rock Photos",
 * and the share item starting a chooser around a plain-text send. The start test also renders the
 * screen into target/dashboard.png.
 */
package com.mivorio.dev680484.app697808;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does; {@link #start} is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {
    private Activity launch() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The manifest's application class must be in use, so its onCreate has already run.
        assertTrue(context instanceof MivorioApplication);
        // Resolving the launcher from the manifest tests the real entry point rather than a named
        // class.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and measured.
        return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void collectTexts(final View view, final List<String> texts) {
        // Only shown, non-empty TextViews count, so hidden slots and blank labels stay out of the
        // list.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        final Activity dashboard = launch();
        final View screen = dashboard.getWindow().getDecorView();
        final List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.contains("Rock Wallpaper"));
        assertTrue(texts.contains("Rock Photos"));
        assertTrue(((AppCompatActivity) dashboard).getSupportActionBar().isShowing());

        // The decor view has its laid-out size here, which sets the picture's size.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());

        // Child 0 is the first row on screen, the first name in the dashboard's list.
        final View entry = ((ViewGroup) dashboard.findViewById(R.id.recycler)).getChildAt(0);
        entry.performClick();
        // Robolectric records starts instead of running them, so the started intent is read back
        // here.
        final Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery112381.class.getName(), started.getComponent().getClassName());
        // Built from that intent, as the system would start it.
        final Gallery112381 index = Robolectric.buildActivity(Gallery112381.class, started).setup().get();
        assertEquals("Rock Photos", index.getTitle().toString());
    }

    @Test
    public void shareItemSharesTheApp() throws Exception {
        final Activity dashboard = launch();
        // Dispatches the share item as if chosen from the options menu.
        shadowOf(dashboard).clickMenuItem(R.id.share);
        final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as EXTRA_INTENT, the shape
        // FeatureFlags.createShareIntent builds.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));
    }
}
