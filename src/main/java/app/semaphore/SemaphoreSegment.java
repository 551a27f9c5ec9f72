package app.semaphore;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

/**
 * Segment of the waiter queue, holding a fixed number of slots.
 */
final class SemaphoreSegment extends Segment {

    /**
     * Array length and getNumberOfSlots both come from getSegmentSize, so valid slot indexes are 0
     * to size-1.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreSupport.getSegmentSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreSupport.getSegmentSize();
    }

    /**
     * This function is invoked on a cancellation of the <i>i</i>-th
     * cell and marks the cell as cancelled.
     */
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext contextOfCancellation) {
        // Mark the specified slot as cancelled.
        Symbol cancelled = SemaphoreSupport.getCancelled();
        // The slot is marked before onSlotCleaned, so the Segment base already sees it as
        // cancelled when notified.
        getSlots().set(index, cancelled);
        onSlotCleaned();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]";
    }

    public final AtomicReferenceArray getSlots() {
        return slots;
    }
}
