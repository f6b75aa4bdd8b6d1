package lisp.junction;

import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * A FutureJunction blocks all enrolled continuations until its
 * success or failure continuation is called once.
 */
public abstract class FutureJunction
            extends Junction
            implements SuccessContinuation, FailureContinuation
{
    /**
     * Constructs a FutureJunction instance.
     */
    protected FutureJunction() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void fail(Symbol name, Sexpression value) {
        // The result is stored as a flow with a non-null name, so every Await crossed with it is
        // failed with that name and value.
        add(new Awaited(name, value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void succeed(Sexpression value) {
        // A null name marks success, and waiters then receive the value through their success
        // continuation.
        add(new Awaited(null, value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SuccessContinuation getNext() {
        // No next continuation follows, because the future only collects the result for its
        // waiters.
        return null;
    }

    /**
     * Enrolls an awaiting continuation instance at this future.
     *
     * @param queue the runnable queue to use for execution
     * @param next the continuation that will be continued with the eventual
     *    message value crossed with this junction
     * @param fail the failure continuation passed to the evaluation chain
     *    associated with this future
     */
    public final void addWaiter(
        RunnableQueue queue, SuccessContinuation next, FailureContinuation fail)
    {
        // The waiter resumes on the given queue once it is crossed with a stored result.
        add(new Await(queue, next, fail));
    }
}
