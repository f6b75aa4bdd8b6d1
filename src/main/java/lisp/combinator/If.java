/*
 * Lisp special form if: the condition arrives evaluated, and apply picks one branch, then either
 * returns it directly or queues its evaluation with the caller's continuations.
 */
package lisp.combinator;

import lisp.Combinator;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

/**
 * <i>if</i>-Kombinator.
 */
public final class If extends Combinator {

    /**
     * Einzige Instanz.
     */
    public If() {
        // Mask 6 (binary 110) marks arguments 1 and 2, the branches, which apply evaluates itself;
        // three arguments.
        super(6, 3);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        // Only nil, held as Java null, selects argument 2; any other value, zero included, selects
        // argument 1.
        Sexpression sexpr = (argument[0] == null ? argument[2] : argument[1]);
        if (isConstant(sexpr)) {
            c.succeed(sexpr);
        } else {
            sexpr.enQueueEvaluator(queue, environment, c, fc);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "if";
    }
}
