package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.Constant;
import lisp.Function;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * Fängt einen Fehler und wendet eine Funktion auf ihn an.
 */
public final class CatchAndApply extends Combinator {

    /**
     * Einzige Instanz.
     */
    public CatchAndApply() {
        // Mask 1 quotes the expression, which is evaluated here; the handler arrives evaluated.
        super(1, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            final RunnableQueue queue, final Environment environment, Sexpression[] argument,
            final SuccessContinuation c, final FailureContinuation fc) {
        Sexpression expression = argument[0];
        final Sexpression handler = argument[1];
        if (!(handler instanceof Function)
            || !((Function) handler).acceptsArgumentCount(2)) {
            TraceBuilder builder = new TraceBuilder(new CannotEvalException(
                    handler + " is not a function of two arguments in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }

        if (Constant.isConstant(expression)) {
            c.succeed(expression);
            return;
        }

        // (catch-and-apply expression handler): a value of the expression is the result; a
        // failure, such as (throw name value), gives the result of (handler name value).
        expression.enQueueEvaluator(queue, environment, c, new FailureContinuation() {
            public void fail(Symbol name, Sexpression value) {
                ((Function) handler).apply(queue, environment,
                                           new Sexpression[] {name, value}, c, fc);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "catch-and-apply";
    }
}
