/*
 * Starts Kotlin coroutines from Java through kotlinx dispatch helpers. Each start intercepts the
 * continuation, so its dispatcher decides where it runs, and resumes it with Unit. If starting
 * throws, the failure is first delivered to the completion continuation and then rethrown
 * unchecked to the caller.
 */
package coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineUtils {
    private static void resumeWithException(Continuation completion, Throwable exception) {
        // The completion sees the failure Result before sneakyThrow rethrows the same throwable
        // unwrapped, checked or not.
        completion.resumeWith(ResultKt.createFailure(exception));
        throw sneakyThrow(exception);
    }

    public static void startCoroutine(Continuation block, Continuation completion) {
        try {
            // block is already a continuation, so it is resumed directly with no cancellation
            // handler.
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(block),
                    Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(
                    IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)),
                    Unit.INSTANCE,
                    onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineCancellableWithDefaults(Function2 block, Object receiver, Continuation completion,
            Function1 onCancellation, int mask, Object marker) {
        // When bit value 4 is set in mask, onCancellation is replaced by null. For example, mask 5
        // passes null while mask 3 keeps the handler.
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
