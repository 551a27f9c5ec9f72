package app.callback;

/**
 * Receives a result: a value, or the failure it ended with. Each returns whether it was taken.
 */
public interface Continuation {
    boolean onSuccess(Object value);

    boolean onFailure(Throwable t);
}
