package dispatch;

import continuations.Context2;
import functions.Function1;

/**
 * Resumes continuations. There is no dispatcher to hand them to, so they resume at once.
 */
public abstract class Dispatched {
    public static void resumeCancellableWith(Context2 cont, Object result, Function1 onCancellation, int mask, Object marker) {
        startCancellable(cont, result, onCancellation);
    }

    public static void startCancellable(Context2 cont, Object result, Function1 onCancellation) {
        cont.resumeWith(result);
    }
}
