/*
 * Collects the locks of flows into a sorted set so lockAll takes each distinct lock once, in
 * ascending order; threads that lock overlapping sets this way do not wait on each other in a
 * cycle.
 */
package lisp.junction;

import java.util.LinkedList;
import java.util.TreeSet;

final class OrderedLockSet {

    private final TreeSet<OrderedLock> locks = new TreeSet<>();

    void addLock(OrderedLock lock) {
        locks.add(lock);
    }

    void addLocksOf(Flow flow) {
        locks.addAll(flow.getLocks());
    }

    void addLocksOf(LinkedList<Flow> flows) {
        for (Flow flow : flows) {
            addLocksOf(flow);
        }
    }

    void lockAll() {
        for (OrderedLock lock : locks) {
            lock.lock();
        }
    }

    void unlockAll() {
        for (OrderedLock lock : locks) {
            lock.unlock();
        }
    }
}
