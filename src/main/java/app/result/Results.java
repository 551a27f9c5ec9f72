package app.result;

import kotlin.Result;

/**
 * Reads Kotlin results: a value, or a failure made by kotlin.ResultKt.createFailure.
 */
public abstract class Results {
    /** The exception a failure holds, or null for any other result. */
    public static Throwable exceptionOf(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
