/*
 * Timed receiving flow that also ends when all its channels have closed or when its timeout aborts
 * it; both cases succeed with null.
 */
package lisp.junction;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

final class Receive extends TimedFlow {

    private int remainingchannels;

    Receive(RunnableQueue queue, SuccessContinuation next,
            FailureContinuation fail, long timeout, int numberofchannels)
    {
        super(queue, next, fail, timeout);
        remainingchannels = numberofchannels;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        return wasContinued();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void junctionClosed() {
        // Each closed channel counts down once; with 3 channels the third junctionClosed call
        // continues the flow.
        remainingchannels--;
        if (remainingchannels == 0) {
            continueWith(null, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void abort() {
        continueWith(null, null);
    }
}
