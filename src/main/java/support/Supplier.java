package support;

public interface Supplier<T> {
    T get();
}
