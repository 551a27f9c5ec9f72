package app.futures;

/**
 * A callback for accepting the results of another function or task.
 */


public interface FutureCallback {

  /**
   * Invoked with the result of the {@code Future}.
   */
  void onSuccess(Object result);

  /**
   * Invoked when a {@code Future} computation fails or is canceled.
   *
   */
  void onFailure(Throwable t);
}
