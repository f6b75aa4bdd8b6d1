/*
 * Two-argument or: returns the first argument when it is not nil, otherwise the value of the
 * second, which is evaluated only in that case.
 */
package lisp.combinator;

import lisp.Combinator;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

/**
 * Logisches <i>oder</i> (2-stellige Variante).
 */
public final class Or2 extends Combinator {

    /**
     * Einzige Instanz.
     */
    public Or2() {
        // Mask 2 (binary 10) marks argument 1, q, so it arrives unevaluated; p arrives evaluated.
        super(2, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        Sexpression p = argument[0];
        Sexpression q = argument[1];
        if (p != null) {
            c.succeed(p);
        } else if (isConstant(q)) {
            c.succeed(q);
        } else {
            // Queuing q with the caller's continuations makes its value, or its failure, the
            // result of the whole or.
            q.enQueueEvaluator(queue, environment, c, fc);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "or2";
    }
}
