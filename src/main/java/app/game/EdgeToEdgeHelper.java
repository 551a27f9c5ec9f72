/*
 * Starts a libGDX Android app and, on API level 35 and later, places the game view inside a
 * vertical LinearLayout whose padding follows the system bar and display cutout insets.
 * setupEdgeToEdge either falls back to a plain initialize or builds that frame and registers an
 * insets listener on it. Each time insets are dispatched, the listener pads the frame and stores
 * the top inset in insetTop. It then creates or resizes a black view tagged "mask-edge" on the
 * window's decor view to that height and asks for light status bar icons.
 */
package app.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public abstract class EdgeToEdgeHelper {

    /**
     * Top inset from the latest dispatch; it is shared between calls and read only as the mask
     * height.
     */
    private static int insetTop;

    /**
     * Builds a full-width view of the given height and color; the tag lets updateMaskHeight find
     * it on the decor view rather than add a second mask.
     */
    private static View createMaskView(Context con, int height, int color) {
        View view = new View(con);
        view.setTag("mask-edge");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setBackgroundColor(color);
        return view;
    }

    public static void setupEdgeToEdge(Game game, AndroidApplicationConfiguration config, AndroidApplication androidApp) {
        System.out.println("EdgeToEdge Build=" + Build.VERSION.SDK_INT);
        // Older releases skip the frame and inset handling and initialize the game straight into
        // the activity.
        if(Build.VERSION.SDK_INT < 35) {
            androidApp.initialize(game, config);
            return;
        }
        LinearLayout frame = new LinearLayout(androidApp);
        frame.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        frame.setOrientation(LinearLayout.VERTICAL);

        // initializeForView returns the game view without attaching it, so the frame is made the
        // content view and the game view becomes its only child below.
        androidApp.setContentView(frame);

        View gameView = androidApp.initializeForView(game, config);

        frame.addView(gameView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // 设置 Edge-to-Edge
        applyEdgeToEdgeInsets(frame, androidApp.getWindow());
    }

    /**
     * Finds the mask by tag on the decor view; if one exists only its layout height changes,
     * otherwise a new mask is added, so the color applies only when the mask is created.
     */
    private static void updateMaskHeight(Window window, int height, int color) {
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View maskEdge = decor.findViewWithTag("mask-edge");
        if (maskEdge != null) {
            ViewGroup.LayoutParams layoutParams = maskEdge.getLayoutParams();
            layoutParams.height = height;
        } else {
            Context currentContext = window.getContext();
            decor.addView(createMaskView(currentContext, height, color));
        }
    }

    /**
     * The listener sits on the frame, so the padding shrinks the frame's content area and the game
     * view inside it is laid out smaller rather than padded itself.
     */
    private static void applyEdgeToEdgeInsets(View root, Window window) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The top inset is applied as top padding and also reused as the mask height.
                Insets systemBars = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                                | WindowInsetsCompat.Type.displayCutout()
                );

                // 保存顶部 inset 高度，用作遮罩高度
                insetTop = systemBars.top;

                // ⚠ 只对 root 加 padding（不影响 libGDX 内部）
                v.setPadding(
                        systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        systemBars.bottom
                );

                // Example: a 120 px status bar gives the frame 120 px of top padding and a 120 px
                // black mask at the top of the decor view.
                int height = insetTop;
                int backgroundColor = Color.BLACK;
                updateMaskHeight(window, height, backgroundColor);

                // Passing false asks for light status bar icons, which stay visible over the black
                // mask.
                new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);

                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

}
