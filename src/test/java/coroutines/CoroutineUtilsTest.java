package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.result.Results;
import continuations.Context2;
import lang.Unit;

public class CoroutineUtilsTest {
    private final List<Object> results = new ArrayList<>();
    private final Context2 completion = results::add;

    @Test
    public void startedBlockHandsItsValueToTheCompletion() {
        CoroutineUtils.startCoroutineCancellable((r, c) -> "hello " + r, "R", completion, null);
        assertEquals(List.of("hello R"), results);
        CoroutineUtils.startCoroutine(results::add, completion);
        assertSame(Unit.VALUE, results.get(1));
    }

    @Test
    public void failureWhileStartingReachesTheCompletionAndIsRethrown() {
        IllegalStateException boom = new IllegalStateException("boom");
        try {
            CoroutineUtils.startCoroutine(r -> {
                throw boom;
            }, completion);
            fail();
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
        assertSame(boom, Results.exceptionOf(results.get(0)));
    }

    @Test
    public void blockThatThrowsFailsTheCompletion() {
        RuntimeException boom = new RuntimeException();
        CoroutineUtils.startCoroutineCancellableWithDefaults((r, c) -> {
            throw boom;
        }, "R", completion, null, 4, null);
        assertSame(boom, Results.exceptionOf(results.get(0)));
    }
}
