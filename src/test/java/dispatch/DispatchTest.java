/*
 * Tests LockFreeList and how MainDispatcherLoader chooses the main dispatcher. TestDispatcher runs
 * each block on the calling thread and records the priority of the factory that built it. The
 * loader is expected to pick HighFactory over LowFactory by load priority. In an isolated class
 * loader with neither factory, the loader's static initialisation is expected to fail.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.junit.Test;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;

public class DispatchTest {
    static class TestDispatcher extends MainCoroutineDispatcher {
        final int priority;

        TestDispatcher(int priority) {
            this.priority = priority;
        }

        @Override
        public MainCoroutineDispatcher getImmediate() {
            return this;
        }

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            block.run();
        }
    }

    /**
     * Public and static with a no-argument constructor, so it can be built reflectively.
     */
    public static class LowFactory implements MainDispatcherFactory {
        public MainCoroutineDispatcher createDispatcher(List all) {
            return new TestDispatcher(1);
        }

        public int getLoadPriority() {
            return 1;
        }

        public String getName() {
            return "low";
        }
    }

    public static class HighFactory extends LowFactory {
        @Override
        public MainCoroutineDispatcher createDispatcher(List all) {
            // Runs during loading; the list passed in is expected to hold both factories.
            assertEquals(2, all.size());
            return new TestDispatcher(2);
        }

        @Override
        public int getLoadPriority() {
            return 2;
        }
    }

    @Test
    public void listGrowsPastItsCapacityAndDrainsAfterClose() {
        LockFreeList list = new LockFreeList(true);
        for (int i = 0; i < 20; i++) assertTrue(list.add(i));
        assertEquals(0, list.removeFirst());
        assertEquals(19, list.size());
        // After close, add is refused, but items already in the list still drain in order, then
        // null.
        list.close();
        assertFalse(list.add(99));
        for (int i = 1; i < 20; i++) assertEquals(i, list.removeFirst());
        assertNull(list.removeFirst());
    }

    @Test
    public void loaderTakesTheFactoryWithTheHighestPriority() {
        // Read from the loader's static field, which is set when the class is initialised.
        MainCoroutineDispatcher main = MainDispatcherLoader.mainDispatcher;
        assertEquals(2, ((TestDispatcher) main).priority);
        assertFalse(MainDispatchers.isMissing(main));
    }

    @Test
    public void loaderFailsWithoutAFactory() throws Exception {
        URL[] classes = new URL[3];
        int i = 0;
        for (Class c : new Class[] {MainDispatcherLoader.class, MainCoroutineDispatcher.class, Unit.class}) {
            // Code-source locations of the loader, the coroutines library and the Kotlin runtime;
            // the test classes holding the factories are left out.
            classes[i++] = c.getProtectionDomain().getCodeSource().getLocation();
        }
        // With a null parent, only the bootstrap classes and these three locations are visible.
        try (URLClassLoader alone = new URLClassLoader(classes, null)) {
            // Initialising the class runs its static setup, whose failure arrives wrapped in
            // ExceptionInInitializerError.
            Class.forName("dispatch.MainDispatcherLoader", true, alone);
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertTrue(e.getCause().getMessage().startsWith("Module with the Main dispatcher is missing"));
        }
    }
}
