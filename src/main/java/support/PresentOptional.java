/*
 * Optional that always holds a value: get returns it, isPresent is true, and equality, hash and
 * text delegate to the wrapped reference. equals and hashCode dereference it, so it must be
 * non-null.
 */
package support;

final class PresentOptional<T> extends Optional<T> {
    private final T reference;

    PresentOptional(T reference) {
        this.reference = reference;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PresentOptional) {
            PresentOptional<?> other = (PresentOptional<?>) object;
            return reference.equals(other.reference);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0x598df91c + reference.hashCode();
    }

    @Override
    public String toString() {
        return "Optional.of(" + reference + ")";
    }
}
