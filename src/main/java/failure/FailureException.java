package failure;

/**
 * A failure handed to a FailureHandler.
 */
public class FailureException extends RuntimeException {
    public FailureException(String message) {
        super(message);
    }
}
