package lisp.junction;

import java.util.LinkedList;

/**
 * This class represents a generic flow unit as needed for passing a
 * message from an input flow to an output flow.
 */
abstract class Flow {

    /**
     * The junction locks this flow belongs to, in the order they were added. OrderedLockSet sorts
     * them before locking.
     */
    private final LinkedList<OrderedLock> locks = new LinkedList<>();

    final void addLock(OrderedLock lock) {
        locks.addLast(lock);
    }

    /**
     * Returns the live list, so changes made through it affect this flow.
     */
    final LinkedList<OrderedLock> getLocks() {
        return locks;
    }

    /**
     * Crosses this flow with the specified flow.
     *
     * @param flow the flow this flow is crossed with
     */
    @SuppressWarnings("unused")
    public void crossWith(Flow flow) {
    }

    /**
     * Notifies this flow instance that the associated junction is closed.
     */
    public void junctionClosed() {
    }

    /**
     * Returns true iff this flow is done, i.e. a message value
     * has been crossed with this flow instance or a timeout occurred.
     */
    public abstract boolean isDone();
}
