package app.futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * <p>This is an output of {@code asynchronous computation}, analog to {@link Future}.
 * <p>Extends {@link Future} with ability to register {@link Runnable listeners}.
 *
 * @param <T> result type returned by this Future's {@code get} method
 */
public interface ListenableFuture<T> extends Future<T> {

  /**
   * Registers a listener to be run on the given executor.
   *
   * @param listener the listener to run
   * @param executor the executor on which the {@link Runnable} will get executed
   */
  void addListener(Runnable listener, Executor executor);
  
}
