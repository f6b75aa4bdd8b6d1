package lisp.combinator;

import java.io.IOException;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Combinator;
import lisp.Future;
import lisp.Place;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.EvalValue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;
import lisp.remote.server.Server;

/**
 * <i>go</i>-Kombinator: (go place expression) evaluates the expression at the place and answers
 * at once with a future for its value or failure. A nil place means this process.
 */
public final class Go extends Combinator {

    /**
     * Einzige Instanz.
     */
    public Go() {
        // Both arrive evaluated: the expression is data, evaluated at the place.
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        Sexpression place = argument[0];
        Sexpression expression = argument[1];
        if (place instanceof Place) {
            // The reply from the place completes the future.
            Future future = new Future();
            try {
                Server.getInstance().getProtocol().call(
                        (Place) place, expression, future, future);
            } catch (IOException ex) {
                future.fail(Symbol.createSymbol("error"), new Chars(
                        "cannot start the server: " + ex.getMessage()));
            }
            c.succeed(future);
            return;
        }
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
        new EvalValue(queue, environment, future, future).succeed(expression);
        c.succeed(future);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "go";
    }
}
