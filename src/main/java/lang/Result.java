package lang;

/**
 * A result is the value itself, or a failure made by Failures.create.
 */
public abstract class Result {
    public static Object wrap(Object value) {
        return value;
    }
}
