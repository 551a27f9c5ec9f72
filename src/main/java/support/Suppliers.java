package support;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import java.io.Serializable;
import java.util.Objects;

public abstract class Suppliers {
    /**
     * Suppliers that already memoize are returned unchanged, so they are never wrapped twice.
     * Serializable delegates get the serializable wrapper.
     */
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        if (delegate instanceof MemoizingSupplier) return
                delegate;
        if (delegate instanceof SerializingMemoizingSupplier) {
            return delegate;
        } else {

            if (delegate instanceof Serializable) {
                var s = new SerializingMemoizingSupplier<T>(delegate);
                return s;
            } else return new MemoizingSupplier<T>(delegate);
        }
    }

    /**
     * get always returns this same instance. Two such suppliers are equal when their instances are
     * equal by Objects.equals.
     */
    public static <T> Supplier<T> ofInstance(T instance) {
        return new InstanceSupplier<T>(instance);
    }

    private static class InstanceSupplier<T> implements Supplier<T>, Serializable {
        final T instance;

        InstanceSupplier(T instance) {
            this.instance = instance;
        }

        @Override
        public T get() {
            return instance;
        }

        @Override
        public boolean equals(Object obj) {
           if(obj instanceof InstanceSupplier<?>) {
               var that = (InstanceSupplier<?>) obj;
               return Objects.equals(instance,that.instance);
           }
           return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(instance);
        }

        @Override
        public String toString() {
            return "Suppliers.ofInstance(" + instance + ")";
        }
    }


    static class MemoizingSupplier<T> implements Supplier<T> {
        // "value" does not need to be volatile; visibility piggy-backs
        // on volatile read of "initialized".
        T value;

        // "initialized" transitions from false to true at most once.
        volatile boolean initialized;
        /**
         * Set to null after the first successful get so the delegate can be collected. It is
         * volatile so that toString sees the cleared value.
         */
        volatile Supplier<T> delegate;

        MemoizingSupplier(Supplier<T> delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public T get() {
            // A 2-field variant of Double Checked Locking.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        // If the delegate throws, initialized stays false and the next get calls
                        // it again.
                        T t = value = Objects.requireNonNull(delegate).get();
                        // value is written before this volatile write, so any thread that reads
                        // initialized as true also sees value.
                        initialized = true;
                        delegate = null;
                        return t;
                    }
                }
            }
            return Values.<T>unwrap(value);
        }

        @Override
        public String toString() {
            Object delegate = this.delegate;
            if (delegate == null) {
                // Once the delegate has been cleared, the memoized value is shown in its place.
                delegate = "<supplier that returned " + value + ">";
            }
            return "Suppliers.memoize(" + delegate + ")";
        }
    }

    /**
     * value and initialized are transient, so a deserialized copy starts uninitialized and calls
     * the delegate again. Because of this, the delegate is kept instead of being cleared.
     */
    static class SerializingMemoizingSupplier<T> implements Supplier<T>, Serializable {
        // "value" does not need to be volatile; visibility piggy-backs
        // on volatile read of "initialized".
        transient T value;
        final Supplier<T> delegate;
        // "initialized" transitions from false to true at most once.
        transient volatile boolean initialized;

        SerializingMemoizingSupplier(Supplier<T> delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public T get() {
            // A 2-field variant of Double Checked Locking.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        // An exception here leaves initialized false, so a later get retries.
                        T t = delegate.get();
                        value = t;
                        initialized = true;
                        return t;
                    }
                }
            }
            return Values.<T>unwrap(value);
        }

        @Override
        public String toString() {
            Object delegate = this.delegate;
            // The delegate is never cleared here, so initialized decides whether to show the
            // value.
            if(initialized) {
                delegate = "<supplier that returned " + value + ">";
            }
            return "Suppliers.memoize(" + delegate + ")";
        }
    }
}
