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
 * <i>go</i>-Kombinator: (go place expression) evaluates the expression at the place and answers
 * at once with a future for its value or failure. A nil place means this process.
 */
public final class Go extends Combinator {

    /**
     * Einzige Instanz.
     */
    public Go() {
        // Mask 2 quotes the expression; the place arrives evaluated.
        super(2, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        Sexpression place = argument[0];
        Sexpression expression = argument[1];
        if (place != null) {
            // Any other place is refused.
            TraceBuilder builder = new TraceBuilder(
                    new CannotEvalException(place + " is not a place in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }
        // The future is the success and the failure continuation of the evaluation.
        Future future = new Future();
        if (isConstant(expression)) {
            future.succeed(expression);
        } else {
            expression.enQueueEvaluator(queue, environment, future, future);
        }
        c.succeed(future);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "go";
    }
}
