package lang;

/**
 * The failed form of a result.
 */
public abstract class Failures {
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object create(Throwable exception) {
        return new Failure(exception);
    }
}
