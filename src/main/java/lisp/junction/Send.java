package lisp.junction;

import lisp.Chars;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * A value sent on a channel. The sender continues once the value is buffered or received, and
 * the flow is done once a receiver has taken the value.
 */
final class Send extends ContinuableFlow {

    private static final Symbol ERROR = Symbol.createSymbol("error");
    private static final Chars CLOSED = new Chars("channel is closed");

    private final Sexpression value;
    private boolean done;

    Send(RunnableQueue queue, Sexpression value, SuccessContinuation next,
         FailureContinuation fail)
    {
        super(queue, next, fail);
        this.value = value;
    }

    /**
     * Lets the sender go on while the value waits in the channel's buffer.
     */
    void buffer() {
        continueWith(null, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void crossWith(final Flow flow) {
        if (flow instanceof Receive) {
            Receive receive = (Receive)flow;
            receive.continueWith(null, value);
            continueWith(null, value);
            done = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void junctionClosed() {
        // A sender still waiting for room fails and its value is dropped. Buffered values stay
        // receivable.
        if (!wasContinued()) {
            continueWith(ERROR, CLOSED);
            done = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        return done;
    }
}
