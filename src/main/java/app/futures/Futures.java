/*
 * Adds callback support to a ListenableFuture. addCallback wraps the future and callback in a
 * CallbackListener and registers it on the given executor. When the listener runs, it reads the
 * finished result through getDone and passes it to either onSuccess or onFailure. getDone reads
 * without interruption, and only after checking that the future is already complete.
 */
package app.futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Uninterruptibles;

public abstract class Futures extends FuturesBase {
  public static void addCallback(
    ListenableFuture future, FutureCallback callback, Executor executor) {
    // A null callback fails here, at registration, rather than later on the executor thread.
    Preconditions.checkNotNull(callback);
    future.addListener(new CallbackListener(future, callback), executor);
  }

  /**
   * Returns the result of the input {@code Future}, which must have already completed.
   */
  public static Object getDone(Future future) throws ExecutionException {
    Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
    return Uninterruptibles.getUninterruptibly(future);
  }

  private static final class CallbackListener implements Runnable {
    final Future future;
    final FutureCallback callback;

    CallbackListener(Future future, FutureCallback callback) {
      this.future = future;
      this.callback = callback;
    }

    @Override
    public void run() {
      Future<?> future2;
      Object value;
      future2 = future;
      try {
        // If the future is not done, getDone throws IllegalStateException, which is a
        // RuntimeException, so it reaches onFailure.
        value = Futures.getDone(future2);
      } catch (ExecutionException e) {
        // The cause is unwrapped, so the callback sees the task's own exception rather than the
        // ExecutionException wrapper.
        callback.onFailure(e.getCause());
        return;
      } catch (RuntimeException | Error e) {
        callback.onFailure(e);
        return;
      }
      // This call sits outside the try, so an exception thrown by onSuccess is never passed to
      // onFailure.
      callback.onSuccess(value);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this)
        .addValue(callback)
        .toString();
    }
  }
}
