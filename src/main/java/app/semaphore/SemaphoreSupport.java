package app.semaphore;

import kotlinx.coroutines.internal.Symbol;

abstract class SemaphoreSupport {
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    /** Slots in each segment of the waiter queue. */
    static int getSegmentSize() {
        return 16;
    }

    /** The mark of a cancelled slot. */
    static Symbol getCancelled() {
        return CANCELLED;
    }
}
