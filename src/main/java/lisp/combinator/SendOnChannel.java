package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Channel;
import lisp.Combinator;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * <i>send-on-channel</i>-Kombinator: (send-on-channel channel value) continues with the value once
 * it is buffered or received, and fails when the channel is closed before. No thread waits
 * meanwhile.
 */
public final class SendOnChannel extends Combinator {

    /**
     * Einzige Instanz.
     */
    public SendOnChannel() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        if (!(argument[0] instanceof Channel)) {
            TraceBuilder builder = new TraceBuilder(
                    new CannotEvalException(argument[0] + " is not a channel in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }
        ((Channel)argument[0]).send(queue, argument[1], c, fc);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "send-on-channel";
    }
}
