package continuations;

/**
 * A continuation: it is resumed with a result, a value or a failure.
 */
public interface Context2 {
    void resumeWith(Object result);
}
