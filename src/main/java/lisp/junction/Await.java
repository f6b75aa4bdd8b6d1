/*
 * Flow that FutureJunction enrolls for a waiter; an Awaited crossing it calls continueWith, after
 * which it counts as done.
 */
package lisp.junction;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

final class Await extends ContinuableFlow {

    Await(RunnableQueue queue, SuccessContinuation next, FailureContinuation fail) {
        super(queue, next, fail);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        return wasContinued();
    }
}
