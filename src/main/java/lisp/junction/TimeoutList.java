/*
 * Keeps pending timed flows in a priority queue ordered by deadline and runs one daemon thread
 * that sleeps until the earliest deadline, aborts expired flows that are not done, and now and
 * then purges flows that finished early.
 */
package lisp.junction;

import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instances of this class abort timed flows whose timeout has expired.
 */
final class TimeoutList implements Runnable {

    private static final int LOOP_LIMIT = 32;
    private static final int ACTION_LIMIT = 256;

    private static final Logger logger = Logger.getLogger("TimoutList");

    private final Thread thread;
    private final PriorityQueue<TimedFlow> flows = new PriorityQueue<>(64);

    private int loops;

    TimeoutList() {
        thread = new Thread(this);
        thread.setName("channel-timeouts");
        thread.setDaemon(true);
    }

    void start() {
        thread.start();
    }

    synchronized void add(TimedFlow flow) {
        flows.add(flow);
        TimedFlow earliest = flows.peek();
        if (flow == earliest) {
            // No notify is used anywhere, so this interrupt is what cuts the thread's wait short
            // when the new flow has the earliest deadline.
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        for (;;) {
            long now = System.currentTimeMillis();
            processTimeouts(now);
            cleanupIfNeeded();
        }
    }

    private synchronized void processTimeouts(long now) {
        try {
            TimedFlow flow = flows.peek();
            if (flow == null) {
                // Waiting releases the monitor so add can run; an interrupt throws
                // InterruptedException, which is caught below and simply leads to the next pass
                // with a fresh clock reading.
                wait();
                return;
            }
            do {
                long validuntil = flow.getValidUntil();
                long duration = validuntil - now;
                if (duration > 0L) {
                    wait(duration);
                    return;
                }
                // Holds the flow's locks, in their fixed order, across the isDone check and the
                // abort so both happen under the same locks.
                OrderedLockSet locks = new OrderedLockSet();
                locks.addLocksOf(flow);
                locks.lockAll();
                if (!flow.isDone()) {
                    flow.abort();
                }
                locks.unlockAll();
                flows.poll();
                flow = flows.peek();
            } while (flow != null);
        } catch (InterruptedException e) {
        } catch (Exception e) { // should never happen
            logger.log(Level.INFO, "unexpected exception", e);
        }
    }

    private synchronized void cleanupIfNeeded() {
        // Checks only every 32nd pass and rebuilds only when at least 256 flows are queued; e.g.
        // 300 queued with 250 already continued leaves 50.
        if (++loops < LOOP_LIMIT) {
            return;
        }
        loops = 0;
        if (flows.size() < ACTION_LIMIT) {
            return;
        }
        LinkedList<TimedFlow> nextflows = new LinkedList<>();
        for (TimedFlow flow : flows) {
            if (flow.wasContinued()) {
                continue;
            }
            nextflows.add(flow);
        }
        flows.clear();
        flows.addAll(nextflows);
    }
}
