/*
 * Finds the MainDispatcherFactory with the highest load priority through ServiceLoader and creates
 * the main dispatcher once, during class initialization. If no factory exists or creation fails,
 * the error is rethrown, so loading this class fails.
 */
package dispatch;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDispatcherLoader {
    public final static MainDispatcherLoader instance = new MainDispatcherLoader();
    public final static MainCoroutineDispatcher mainDispatcher;

    static {
        SystemPropsKt.systemProp("kotlinx.coroutines.fast.service.loader", true);
        mainDispatcher = instance.loadMainDispatcher();
    }

    private MainDispatcherLoader() {
    }

    /**
     * 找到优先加载的MainDispatcherFactory
     */
    private MainCoroutineDispatcher loadMainDispatcher() {
		try {
			ServiceLoader<MainDispatcherFactory> loaded = ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader());
			// The factories are gathered into a list because the full list is passed on to
			// createDispatcher.
			List factories = SequencesKt.toList(SequencesKt.asSequence(loaded.iterator()));
			Iterator list = factories.iterator();
			MainDispatcherFactory factory;
			if (!list.hasNext()) {
				factory = null;
			} else {
				Object item = list.next();
				if (list.hasNext()) {
					int maxPriority = ((MainDispatcherFactory) item).getLoadPriority();
					do {
						Object element = list.next();
						int priority = ((MainDispatcherFactory) element).getLoadPriority();
						// A strict comparison keeps the earlier factory on ties; priorities 1, 3,
						// 3 select the second factory.
						if (maxPriority < priority) {
							item = element;
							maxPriority = priority;
						}
					} while (list.hasNext());
				}
				factory = (MainDispatcherFactory) item;
			}
			if (factory != null) {
				MainCoroutineDispatcher dispatcher = MainDispatchers.tryCreateDispatcher(factory, factories);
				if (dispatcher != null) {
					return dispatcher;
				}
			}
			//报错异常 主线程没有东西
			MainDispatchers.missingDispatcher(null, null);
		} catch (Throwable cause) {
			MainDispatchers.missingDispatcher(cause, null);
		}
        return null;
    }
}
