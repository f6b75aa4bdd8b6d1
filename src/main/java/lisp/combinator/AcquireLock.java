/*
 * Implements the acquire-lock combinator, which takes a single value, checks that it is a Lock,
 * and hands it the queue and both continuations through addAcquirer.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.Lock;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * <i>acquire-lock</i>-Kombinator: continues with the lock once it
 * is released; no thread waits meanwhile.
 */
public final class AcquireLock extends Combinator {

    /**
     * Einzige Instanz.
     */
    public AcquireLock() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        // Anything other than a lock fails with a CannotEvalException traced from the success
        // continuation c, as the other combinators report errors, and apply returns before any
        // lock is touched.
        if (!(argument[0] instanceof Lock)) {
            TraceBuilder builder = new TraceBuilder(
                    new CannotEvalException(argument[0] + " is not a lock in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }
        ((Lock)argument[0]).addAcquirer(queue, c, fc);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "acquire-lock";
    }
}
