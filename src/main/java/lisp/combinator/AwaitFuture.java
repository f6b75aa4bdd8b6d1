package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.Future;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * <i>await-future</i>-Kombinator: continues with the value of a future made by go once it is
 * there, or fails with its failure. No thread waits meanwhile.
 */
public final class AwaitFuture extends Combinator {

    /**
     * Einzige Instanz.
     */
    public AwaitFuture() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        if (!(argument[0] instanceof Future)) {
            TraceBuilder builder = new TraceBuilder(
                    new CannotEvalException(argument[0] + " is not a future in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }
        ((Future)argument[0]).addWaiter(queue, c, fc);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "await-future";
    }
}
