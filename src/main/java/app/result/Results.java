package app.result;

import lang.Failures;

/**
 * Reads results made by lang.Result and lang.Failures.
 */
public abstract class Results {
    /** The exception a failure holds, or null for any other result. */
    public static Throwable exceptionOf(Object result) {
        return result instanceof Failures.Failure ? ((Failures.Failure) result).exception : null;
    }
}
