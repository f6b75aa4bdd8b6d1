/*
 * Continuable flow with a timeout: enrollForTimeout registers it with one shared background
 * TimeoutList, which calls abort once validuntil passes, and compareTo orders flows by that
 * deadline.
 */
package lisp.junction;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

abstract class TimedFlow
           extends ContinuableFlow
           implements Comparable<TimedFlow>
{
    private final long timeout;
    private volatile long validuntil;

    TimedFlow(RunnableQueue queue, SuccessContinuation next,
              FailureContinuation fail, long timeout)
    {
        super(queue, next, fail);
        this.timeout = timeout;
    }

    final void enrollForTimeout() {
        // Long.MAX_VALUE means no timeout, and a zero or negative timeout aborts at once without
        // enrolling.
        if (timeout == Long.MAX_VALUE) {
            return;
        } else if (timeout <= 0L) {
            abort();
            return;
        }
        long now = System.currentTimeMillis();
        if (wasContinued()) {
            return;
        }
        // The deadline must be set before adding, since the priority queue places a flow when it
        // is inserted.
        validuntil = now + timeout;
        timeoutlist.add(this);
    }

    final long getValidUntil() {
        return validuntil;
    }

    @Override
    public final int compareTo(TimedFlow that) {
        if (validuntil < that.validuntil) {
            return -1;
        } else if (validuntil > that.validuntil) {
            return 1;
        } else {
            return 0;
        }
    }

    public abstract void abort();

    /**
     * Created and started when the class is initialized, so every timed flow shares its one
     * thread.
     */
    private static final TimeoutList timeoutlist;

    static {
        timeoutlist = new TimeoutList();
        timeoutlist.start();
    }
}
