/*
 * Checks that cancelling the waiter at index 3 of a new segment leaves that slot holding the
 * cancelled marker.
 */
package app.semaphore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kotlin.coroutines.EmptyCoroutineContext;

public class SemaphoreSegmentTest {
    @Test
    public void cancellationMarksTheSlot() {
        SemaphoreSegment segment = new SemaphoreSegment(0, null, 0);
        segment.onCancellation(3, null, EmptyCoroutineContext.INSTANCE);
        assertEquals("<CANCELLED>", segment.getSlots().get(3).toString());
    }
}
