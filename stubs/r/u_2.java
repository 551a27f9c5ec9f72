package r;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Stand-in for androidx's WindowInsetsControllerCompat, which this build can't have, over the
 * window's platform controller (API 30 and above).
 */
public final class u_2 {
    private final WindowInsetsController controller;

    private u_2(WindowInsetsController controller) {
        this.controller = controller;
    }

    public static u_2 a(Window window, View view) {
        return new u_2(window.getInsetsController());
    }

    /** Dark status-bar icons when light is set, light icons otherwise. */
    public void b(boolean light) {
        controller.setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
