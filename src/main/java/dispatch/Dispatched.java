package dispatch;

import continuations.Context2;
import functions.Function1;

/**
 * Resumes continuations. There is no dispatcher to hand them to, so they resume at once.
 */
public abstract class Dispatched {
    /** Bit 2 of the mask means onCancellation was left out. */
    public static void resumeCancellableWith(Context2 cont, Object result, Function1 onCancellation, int mask, Object marker) {
        startCancellable(cont, result, (mask & 2) != 0 ? null : onCancellation);
    }

    public static void startCancellable(Context2 cont, Object result, Function1 onCancellation) {
        cont.resumeWith(result);
    }
}
