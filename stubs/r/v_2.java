package r;

import android.graphics.Insets;
import android.view.WindowInsets;

import l.f_2;

/**
 * Stand-in for androidx's WindowInsetsCompat, which this build can't have, over the platform's
 * WindowInsets (API 30 and above).
 */
public final class v_2 {
    final WindowInsets insets;

    v_2(WindowInsets insets) {
        this.insets = insets;
    }

    /** The insets of the given types (a mask of l_2's types). */
    public f_2 f(int typeMask) {
        Insets i = insets.getInsets(typeMask);
        return new f_2(i.left, i.top, i.right, i.bottom);
    }

    /** Stand-in for WindowInsetsCompat.Type: the inset types. */
    public static final class l_2 {
        /** The system bars. */
        public static int d() {
            return WindowInsets.Type.systemBars();
        }

        /** The display cutout. */
        public static int a() {
            return WindowInsets.Type.displayCutout();
        }
    }
}
