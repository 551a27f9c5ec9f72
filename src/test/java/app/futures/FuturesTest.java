/*
 * Tests Futures.addCallback and Futures.getDone. Task is a FutureTask that also implements
 * ListenableFuture and runs its registered listeners when it completes. The shared callback
 * appends what it hears to seen, so a test's outcome is the order of entries there.
 */
package app.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class FuturesTest {
    /** A task that runs its listeners once it is done. */
    static class Task extends FutureTask<Object> implements ListenableFuture<Object> {
        private final List<Runnable> listeners = new ArrayList<>();

        Task(Callable<Object> c) {
            super(c);
        }

        /**
         * The executor is not used: listeners run on whichever thread completes the task.
         */
        public void addListener(Runnable listener, Executor executor) {
            listeners.add(listener);
        }

        @Override
        protected void done() {
            // FutureTask calls done once after success, failure or cancellation, so the listeners
            // fire in all three cases.
            listeners.forEach(Runnable::run);
        }
    }

    private final List<Object> seen = new ArrayList<>();
    private final FutureCallback callback = new FutureCallback() {
        public void onSuccess(Object result) {
            seen.add("success " + result);
        }

        public void onFailure(Throwable t) {
            seen.add(t.getClass());
        }
    };

    /**
     * The callback is attached before the task runs or is cancelled, so it learns the outcome
     * through the listener list.
     */
    private void run(Task task, boolean cancel) {
        Futures.addCallback(task, callback, Runnable::run);
        if (cancel) task.cancel(false);
        else task.run();
    }

    @Test
    public void callbackHearsSuccessFailureAndCancel() {
        run(new Task(() -> "ok"), false);
        run(new Task(() -> {
            throw new IOException();
        }), false);
        run(new Task(() -> "never"), true);
        // Cancelling sends a CancellationException to onFailure, and the third task's callable
        // never runs.
        assertEquals(List.of("success ok", IOException.class, CancellationException.class), seen);
    }

    @Test
    public void getDoneRefusesAnUnfinishedFuture() throws Exception {
        assertEquals(7, Futures.getDone(CompletableFuture.completedFuture(7)));
        try {
            Futures.getDone(new CompletableFuture<>());
        } catch (IllegalStateException e) {
            // getDone must reject an incomplete future with an IllegalStateException whose message
            // starts with this prefix.
            assertTrue(e.getMessage().startsWith("Future was expected to be done: "));
            return;
        }
        throw new AssertionError();
    }
}
