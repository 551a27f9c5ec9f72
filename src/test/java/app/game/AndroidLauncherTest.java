/*
 * Runs AndroidLauncher under Robolectric to check how it lays out the game view and which platform
 * services it offers. The first test checks the content view: a vertical LinearLayout that wraps
 * one GLSurfaceView20. It also checks that top status-bar insets become the frame's top padding
 * and size a single tagged mask view, reused when the insets change. The second test checks
 * clipboard copy, image sharing through ShareProvider and the store link. Each test turns off
 * libGDX native loading before building the activity and ends by taking it through pause, stop and
 * destroy.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.utils.GdxNativesLoader;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Only the status bar inset is set: height pixels at the top and zero on the other three
     * sides.
     */
    private static WindowInsets topBar(int height) {
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, height, 0, 0)).build();
    }

    @Test
    public void launcherWrapsTheGameViewAndMasksTheTopInset() {
        // Robolectric cannot load libGDX's native libraries, so loading is switched off before the
        // activity starts its backend.
        GdxNativesLoader.disableNativesLoading = true;
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout frame = (LinearLayout) content.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, frame.getOrientation());
        assertEquals(1, frame.getChildCount());
        assertEquals(GLSurfaceView20.class, frame.getChildAt(0).getClass());

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A 96-pixel status bar must pad the frame by 96 and give the tagged mask the same height.
        frame.dispatchApplyWindowInsets(topBar(96));
        assertEquals(96, frame.getPaddingTop());
        View mask = decor.findViewWithTag("mask-edge");
        assertEquals(96, mask.getLayoutParams().height);

        // A taller inset must resize the existing mask, not add a second one. The loop counts
        // tagged direct children of the decor view to confirm there is exactly one.
        frame.dispatchApplyWindowInsets(topBar(120));
        assertSame(mask, decor.findViewWithTag("mask-edge"));
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if ("mask-edge".equals(decor.getChildAt(i).getTag())) count++;
        }
        assertEquals(1, count);
        assertEquals(120, mask.getLayoutParams().height);
        controller.pause().stop().destroy();
    }

    @Test
    public void launcherIsTheGamesPlatformForClipboardShareAndStore() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher activity = controller.get();
        // After setup, the activity is the running game's platform object.
        assertSame(activity, ScreenStackGame.instance.getPlatform());

        // The escaped character checks that non-ASCII text survives the clipboard round trip.
        activity.copyToClipboard("Q004 \u274c");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Q004 \u274c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        File png = new File(activity.getFilesDir(), "share/result.png");
        png.getParentFile().mkdirs();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        // Registers ShareProvider under the package name plus .share, so the content URI in the
        // share intent can be opened through the resolver below.
        Robolectric.setupContentProvider(ShareProvider.class, activity.getPackageName() + ".share");
        activity.shareImage(png.getAbsolutePath(), "I won!");
        // shareImage starts a chooser whose EXTRA_INTENT is a SEND intent carrying the text and
        // the image URI.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I won!", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        // Reading the URI back must give exactly the bytes written to the file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // The store link must end with the app's package name.
        assertTrue(activity.getStoreUrl().endsWith(activity.getPackageName()));
        controller.pause().stop().destroy();
    }
}
