package androidx.core.view;

import android.view.View;

/**
 * Stand-in for androidx's ViewCompat, which this build can't have: sets a view's insets listener
 * through the platform's View.
 */
public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }
}
