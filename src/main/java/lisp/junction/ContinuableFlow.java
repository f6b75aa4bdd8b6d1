/*
 * Base for flows that end by running a continuation on a RunnableQueue; continueWith takes effect
 * once and later calls are ignored.
 */
package lisp.junction;

import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

abstract class ContinuableFlow extends Flow {

    private final RunnableQueue runnablequeue;
    private final SuccessContinuation succeed;
    private final FailureContinuation fail;
    /**
     * Volatile so wasContinued can read it without taking the lock that continueWith sets it
     * under.
     */
    private volatile boolean continued;

    ContinuableFlow(RunnableQueue queue, SuccessContinuation next,
                    FailureContinuation fail)
    {
        this.runnablequeue = queue;
        this.succeed = next;
        this.fail = fail;
    }

    final boolean wasContinued() {
        return continued;
    }

    final void continueWith(final Symbol name, final Sexpression value) {
        // The flag is checked and set under one lock, so of two callers at the same time only one
        // schedules the continuation.
        synchronized (this) {
            if (continued) {
                return;
            }
            continued = true;
        }
        // Scheduled outside the lock; a null name runs the success continuation with the value,
        // any other name runs the failure continuation with name and value.
        runnablequeue.add(() -> {
            if (name == null) {
                succeed.succeed(value);
            } else {
                fail.fail(name, value);
            }
        });
    }
}
