/*
 * Checks that SneakyThrow's corruption handler rethrows the very exception it receives.
 */
package util;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import androidx.datastore.core.CorruptionException;

public class SneakyThrowTest {
    @Test
    public void handlerRethrowsTheFailure() {
        CorruptionException failure = new CorruptionException("x", null);
        try {
            new SneakyThrow().handleCorruption(failure, null);
        } catch (Exception e) {
            assertSame(failure, e);
            return;
        }
        // Reached only if handleCorruption returned normally, which fails the test.
        throw new AssertionError();
    }
}
