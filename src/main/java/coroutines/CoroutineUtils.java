package coroutines;

import continuations.Context2;
import dispatch.Dispatched;
import functions.Function1;
import functions.Function2;
import intrinsics.CoroutineIntrinsics;
import lang.Failures;
import lang.Result;
import lang.Unit;

public abstract class CoroutineUtils {
    /**
     * Reports the failure to completion first, then rethrows the same throwable unchecked. The
     * throw keyword only tells the compiler this method never returns normally, because
     * sneakyThrow always throws.
     */
    private static void resumeWithException(Context2 completion, Throwable exception) {
        completion.resumeWith(Result.wrap(Failures.create(exception)));
        throw sneakyThrow(exception);
    }

    /**
     * Resumes the intercepted block with Unit. Anything thrown while dispatching is passed to
     * completion and then rethrown to the caller.
     */
    public static void startCoroutine(Context2 block, Context2 completion) {
        try {
            Dispatched.resumeCancellableWith(CoroutineIntrinsics.intercepted(block),
                    Result.wrap(Unit.VALUE), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineCancellable(Function2 block, Object receiver, Context2 completion, Function1 onCancellation) {
        try {
            Dispatched.startCancellable(
                    CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, completion)),
                    Result.wrap(Unit.VALUE),
                    onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineCancellableWithDefaults(Function2 block, Object receiver, Context2 completion,
            Function1 onCancellation, int mask, Object marker) {
        // When bit 4 of mask is set, null is passed instead of the given onCancellation.
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
