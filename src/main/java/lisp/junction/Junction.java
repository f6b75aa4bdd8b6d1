package lisp.junction;

import java.util.LinkedList;

import lisp.Constant;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * A junction holds the flows that are not done yet and crosses every added flow with them. The
 * locks of this junction and of all flows involved are held while crossing, so a flow pending at
 * several junctions is crossed by one of them at a time. As a Lisp value a junction evaluates to
 * itself and is compared by identity.
 */
public abstract class Junction extends Constant {

    private final OrderedLock lock = new OrderedLock();
    /**
     * The pending flows, in the order they were added.
     */
    private final LinkedList<Flow> flows = new LinkedList<>();
    private boolean closed;

    /**
     * Constructs a Junction instance.
     */
    protected Junction() {
    }

    /**
     * Crosses the flow with the pending flows, oldest first, in both directions, until it is
     * done. A flow that is not done then stays pending.
     */
    final void add(Flow flow) {
        OrderedLockSet locks = lockWith(flow);
        try {
            flow.addLock(lock);
            for (Flow pending : flows) {
                if (flow.isDone()) {
                    break;
                }
                if (pending.isDone()) {
                    continue;
                }
                pending.crossWith(flow);
                if (!flow.isDone() && !pending.isDone()) {
                    flow.crossWith(pending);
                }
            }
            if (closed && !flow.isDone()) {
                flow.junctionClosed();
            }
            flows.removeIf(Flow::isDone);
            if (!flow.isDone()) {
                flows.addLast(flow);
            }
            crossed(flows);
        } finally {
            locks.unlockAll();
        }
    }

    /**
     * Called with all locks held after a flow was added; the list holds the pending flows.
     */
    @SuppressWarnings("unused")
    void crossed(LinkedList<Flow> pending) {
    }

    /**
     * Closes this junction and tells every pending flow. Later closes do nothing.
     */
    public final void close() {
        OrderedLockSet locks = lockWith(null);
        try {
            if (!closed) {
                closed = true;
                for (Flow pending : flows) {
                    pending.junctionClosed();
                }
                flows.removeIf(Flow::isDone);
            }
        } finally {
            locks.unlockAll();
        }
    }

    public final boolean isClosed() {
        lock.lock();
        try {
            return closed;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes, in their order, this junction's lock, the locks of the flow (if any) and of the
     * pending flows. A pending flow only gains locks while this junction's lock is held, so the
     * set is read under it and taken again when the flows changed before all locks were held.
     */
    private OrderedLockSet lockWith(Flow flow) {
        for (;;) {
            OrderedLockSet locks = new OrderedLockSet();
            LinkedList<Flow> pending;
            int count;
            lock.lock();
            try {
                pending = new LinkedList<>(flows);
                count = countLocks(pending);
                locks.addLock(lock);
                locks.addLocksOf(pending);
            } finally {
                lock.unlock();
            }
            if (flow != null) {
                locks.addLocksOf(flow);
            }
            locks.lockAll();
            if (pending.equals(flows) && count == countLocks(pending)) {
                return locks;
            }
            locks.unlockAll();
        }
    }

    private static int countLocks(LinkedList<Flow> pending) {
        int count = 0;
        for (Flow flow : pending) {
            count += flow.getLocks().size();
        }
        return count;
    }
}
