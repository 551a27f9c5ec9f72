package dispatch;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Found through ServiceLoader; the factory with the highest getLoadPriority creates the main
 * dispatcher.
 */
public interface MainDispatcherFactory {

    /**
     * Creates the main dispatcher; {@code allFactories} are all factories found by the loader.
     */
    MainCoroutineDispatcher createDispatcher(List allFactories) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    /**
     * Load priority; the loader uses the factory with the highest value.
     */
    int getLoadPriority();

    String getName();
}
