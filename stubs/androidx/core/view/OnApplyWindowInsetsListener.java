package androidx.core.view;

import android.view.View;

/**
 * Stand-in for androidx's OnApplyWindowInsetsListener, which this build can't have: it gets the
 * insets a view receives and returns the insets to pass on.
 */
public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
