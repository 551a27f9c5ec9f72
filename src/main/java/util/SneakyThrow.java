package util;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;
import kotlin.coroutines.Continuation;

public final class SneakyThrow implements CorruptionHandler {
  @Override
  public Object handleCorruption(CorruptionException failure, Continuation context) {
    // Rethrows the failure unchecked instead of handling it, so this method never returns
    // normally.
    return SneakyThrow.<RuntimeException>rethrow(failure);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t; // T erases to Throwable, so the cast never fails and the exception escapes unchecked.
  }
}
