package util;

import context.Context2;
import failure.FailureException;
import failure.FailureHandler;

public final class SneakyThrow implements FailureHandler {
  @Override
  public Object handle(FailureException failure, Context2 context) {
    // Rethrows the failure unchecked instead of handling it, so this method never returns
    // normally.
    return SneakyThrow.<RuntimeException>rethrow(failure);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t; // T erases to Throwable, so the cast never fails and the exception escapes unchecked.
  }
}
