package dispatch;

/**
 * One state of a LockFreeList: a ring of items of fixed capacity. A full state is frozen and
 * replaced by its successor, which has twice the room, the same items and the same closed mark.
 */
final class ListState {
    static final Object NOT_REMOVED = new Object();

    private final boolean singleConsumer;
    private final Object[] items;
    private int head;
    private int tail;
    private boolean frozen;
    private boolean closed;
    private ListState next;

    ListState(int capacity, boolean singleConsumer) {
        this.items = new Object[capacity];
        this.singleConsumer = singleConsumer;
    }

    /** 0 when added, 1 when frozen or full, 2 when closed. */
    synchronized int tryAdd(Object item) {
        if (closed) return 2;
        if (frozen || tail - head == items.length) return 1;
        items[tail++ % items.length] = item;
        return 0;
    }

    /** Freezes this state; every call gives the same successor. */
    synchronized ListState next() {
        frozen = true;
        if (next == null) {
            next = new ListState(items.length * 2, singleConsumer);
            for (int i = head; i < tail; i++) {
                next.items[next.tail++] = items[i % items.length];
            }
            next.closed = closed;
        }
        return next;
    }

    /** Closes this state, unless it is frozen, and tells whether it is closed. */
    synchronized boolean isClosed() {
        if (frozen) return false;
        closed = true;
        return true;
    }

    synchronized int size() {
        return tail - head;
    }

    /** The first item, null when there is none, or NOT_REMOVED when frozen. */
    synchronized Object tryRemoveFirst() {
        if (frozen) return NOT_REMOVED;
        if (head == tail) return null;
        Object item = items[head % items.length];
        items[head++ % items.length] = null;
        return item;
    }
}
