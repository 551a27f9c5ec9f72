/*
 * Helpers for loading the main dispatcher. missingDispatcher throws on every path: the given
 * cause, or an IllegalStateException when there is none. sneakyThrow lets checked throwables pass
 * without being declared. isMissing checks a dispatcher's immediate form for the marker type.
 */
package dispatch;

import java.util.List;
import kotlin.KotlinNothingValueException;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class MainDispatchers {
    static final MissingDispatcher missingDispatcher(Throwable cause, String hintOnError) {
        try {
            if (cause == null) {
                throwMissingDispatcher();
                // Never reached, because throwMissingDispatcher always throws.
                throw new KotlinNothingValueException();
            } else {
                throw cause;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    public static final boolean isMissing(MainCoroutineDispatcher dispatcher) {
        return dispatcher.getImmediate() instanceof MissingDispatcher;
    }
    /*如果没有就报错*/
    public static final Void throwMissingDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    public static final MainCoroutineDispatcher tryCreateDispatcher(MainDispatcherFactory factory, List factories) {
        try {
            return factory.createDispatcher(factories);
        } catch (Throwable cause) {
            // Any failure in createDispatcher is rethrown, so this method never returns a
            // placeholder.
            return missingDispatcher(cause, factory.getName());
        }
    }

    // 不声明受检异常直接重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so even a checked throwable is thrown unchanged.
        throw (T) thrown;
    }
}
