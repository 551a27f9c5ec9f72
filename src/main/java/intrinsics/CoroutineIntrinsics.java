package intrinsics;

import app.result.Results;
import continuations.Context2;
import functions.Function2;
import lang.Failures;
import lang.Result;

public abstract class CoroutineIntrinsics {
    /** There is no interceptor, so the continuation is its own. */
    public static Context2 intercepted(Context2 cont) {
        return cont;
    }

    /**
     * A continuation that, once resumed, runs the block with the receiver and hands its value, or
     * its failure, to the completion.
     */
    public static Context2 createCoroutineUnintercepted(final Function2 block, final Object receiver, final Context2 completion) {
        return result -> {
            if (Results.exceptionOf(result) != null) {
                completion.resumeWith(result);
                return;
            }
            Object value;
            try {
                value = block.invoke(receiver, completion);
            } catch (Throwable t) {
                completion.resumeWith(Failures.create(t));
                return;
            }
            completion.resumeWith(Result.wrap(value));
        };
    }
}
