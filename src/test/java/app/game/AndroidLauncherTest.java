package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.utils.GdxNativesLoader;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private static WindowInsets topBar(int height) {
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, height, 0, 0)).build();
    }

    @Test
    public void launcherWrapsTheGameViewAndMasksTheTopInset() {
        GdxNativesLoader.disableNativesLoading = true;
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout frame = (LinearLayout) content.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, frame.getOrientation());
        assertEquals(1, frame.getChildCount());
        assertEquals(GLSurfaceView20.class, frame.getChildAt(0).getClass());

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        frame.dispatchApplyWindowInsets(topBar(96));
        assertEquals(96, frame.getPaddingTop());
        View mask = decor.findViewWithTag("mask-edge");
        assertEquals(96, mask.getLayoutParams().height);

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
}
