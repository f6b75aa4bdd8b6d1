package lisp.junction;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock with a fixed place in one total order, so that every caller taking several of
 * them takes them in the same order.
 */
final class OrderedLock extends ReentrantLock implements Comparable<OrderedLock> {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong counter = new AtomicLong();

    /**
     * Unique per lock, so two locks never compare equal.
     */
    private final long order = counter.getAndIncrement();

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(OrderedLock that) {
        return Long.compare(order, that.order);
    }
}
