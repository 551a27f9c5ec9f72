package util;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import failure.FailureException;

public class SneakyThrowTest {
    @Test
    public void handlerRethrowsTheFailure() {
        FailureException failure = new FailureException("x");
        try {
            new SneakyThrow().handle(failure, null);
        } catch (FailureException e) {
            assertSame(failure, e);
            return;
        }
        throw new AssertionError();
    }
}
