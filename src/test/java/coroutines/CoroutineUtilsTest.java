/*
 * Checks that the CoroutineUtils start helpers run a block at once and hand its value or failure
 * to a completion continuation. Every completion here appends to the results list, which the
 * assertions read by position.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

import app.result.Results;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class CoroutineUtilsTest {
    private final List<Object> results = new ArrayList<>();
    private final Continuation completion = continuation(results::add);

    /** A continuation with an empty context that hands each result to the given block. */
    private static Continuation continuation(Consumer<Object> block) {
        return new Continuation() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object result) {
                block.accept(result);
            }
        };
    }

    @Test
    public void startedBlockHandsItsValueToTheCompletion() {
        // Runs synchronously: the block gets the receiver "R", and its value is already in results
        // when the call returns.
        CoroutineUtils.startCoroutineCancellable((r, c) -> "hello " + r, "R", completion, null);
        assertEquals(List.of("hello R"), results);
        // The started continuation is resumed with Unit, which its block adds as the second
        // result.
        CoroutineUtils.startCoroutine(continuation(results::add), completion);
        assertSame(Unit.INSTANCE, results.get(1));
    }

    @Test
    public void failureWhileStartingReachesTheCompletionAndIsRethrown() {
        IllegalStateException boom = new IllegalStateException("boom");
        // The exception is both rethrown to the caller and delivered to the completion as a failed
        // result.
        try {
            CoroutineUtils.startCoroutine(continuation(r -> {
                throw boom;
            }), completion);
            fail();
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
        assertSame(boom, Results.exceptionOf(results.get(0)));
    }

    @Test
    public void blockThatThrowsFailsTheCompletion() {
        RuntimeException boom = new RuntimeException();
        // Here the block's exception reaches only the completion; the call itself returns
        // normally.
        CoroutineUtils.startCoroutineCancellableWithDefaults((r, c) -> {
            throw boom;
        }, "R", completion, null, 4, null);
        assertSame(boom, Results.exceptionOf(results.get(0)));
    }
}
