/*
 * Junction for locking: release posts a Release flow, and addAcquirer enrolls an Acquire flow that
 * carries the acquirer's continuations.
 */
package lisp.junction;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

public abstract class LockJunction extends Junction {

    protected LockJunction() {
    }

    public final void release() {
        add(new Release(this));
    }

    public final void addAcquirer(
        RunnableQueue queue, SuccessContinuation next, FailureContinuation fail)
    {
        add(new Acquire(queue, next, fail));
    }
}
