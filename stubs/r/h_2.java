package r;

import android.view.View;

/**
 * Stand-in for androidx's OnApplyWindowInsetsListener, which this build can't have: it gets the
 * insets a view receives and returns the insets to pass on.
 */
public interface h_2 {
    v_2 onApplyWindowInsets(View v, v_2 insets);
}
