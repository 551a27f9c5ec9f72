package app.callback;

import app.result.Results;

/**
 * Helpers for creating a {@link Continuation} and completing it from a result object.
 */
public abstract class ResumeUtil {
    /** Creates a {@link ResumeWrapper} around the given body. */
    public static final Continuation wrapCallback(ResumeBody r) {
        return new ResumeWrapper(r);
    }

    /** Default-argument bridge: when bit 0 of the mask is set, the body is omitted and null is used. */
    public static Continuation wrapCallbackDefault(ResumeBody r, int mask, Object marker) {
        return wrapCallback((mask & 1) == 0 ? r : null);
    }

    /**
     * Completes the continuation with the result's value, or with its exception if the
     * result holds one.
     */
    public static final boolean deliverResult(Continuation c, Object o) {
        // A result holding an exception goes to onFailure. Otherwise the result object itself is
        // passed unchanged to onSuccess as the value.
        Throwable t = Results.exceptionOf(o);
        return t == null ? c.onSuccess(o) : c.onFailure(t);
    }
}
