package r;

import android.view.View;

/**
 * Stand-in for androidx's ViewCompat, which this build can't have: sets a view's insets listener
 * through the platform's View.
 */
public final class s_2 {
    public static void n(View view, final h_2 listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(v, new v_2(insets)).insets);
    }
}
