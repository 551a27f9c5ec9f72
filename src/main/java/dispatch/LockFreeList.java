/*
 * A list whose whole contents sit in a ListState referenced by cur. Each operation asks the
 * current state to act. When the state answers with code 1 or NOT_REMOVED, the caller
 * compare-and-sets cur to state.next() and retries. Several threads may swap the state at once and
 * all of them finish.
 */
package dispatch;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeList {
	private static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(LockFreeList.class, Object.class, "cur");
	private volatile Object cur;

	public LockFreeList(boolean singleConsumer) {
		// Starts with a state of capacity 8.
		this.cur = new ListState(8, singleConsumer);
	}

	//add结构修改操作 需要使用CAS修改cur的引用
	public final boolean add(Object item) {
		while (true) {
			ListState state = (ListState) updater.get(this);
			int res = state.tryAdd(item);
			switch (res) {
				case 0:
					return true;
				case 2:
					return false;
				case 1:
					//切换到下一个状态后重试
					updater.compareAndSet(this, state, state.next());
			}
		}
	}

	public final void close() {
		while (true) {
			ListState state = (ListState) updater.get(this);
			// Keeps advancing the state until the current one reports closed.
			if (state.isClosed()) return;
			updater.compareAndSet(this, state, state.next());
		}
	}

	public final int size() {
		return ((ListState) updater.get(this)).size();
	}

	public final Object removeFirst() {
		while (true) {
			ListState state = (ListState) updater.get(this);
			Object result = state.tryRemoveFirst();
			if (result != ListState.NOT_REMOVED) {
				return result;
			}
			updater.compareAndSet(this, state, state.next());
		}
	}
}
