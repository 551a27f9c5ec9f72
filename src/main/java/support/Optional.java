package support;

/**
 * A value that may be absent.
 */
public abstract class Optional<T> {
    Optional() {
    }

    public abstract T get();

    public abstract boolean isPresent();
}
