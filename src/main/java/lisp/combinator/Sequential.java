package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.List;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.ChainValues;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * Wertet Ausdrücke nacheinander aus.
 */
public final class Sequential extends Combinator {

    /**
     * Einzige Instanz.
     */
    public Sequential() {
        // Mask 1 quotes the list of forms, which are then evaluated here.
        super(1, 1);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        Sexpression forms = argument[0];
        if (forms != null && !(forms instanceof List)) {
            TraceBuilder builder = new TraceBuilder(
                    new CannotEvalException(forms + " is not a list in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }

        // Each form starts only after the one before has its value, unlike function arguments:
        // (sequential (e1 e2)) gives (v1 v2). The nil passed in seeds the chain and is dropped.
        new ChainValues(queue, environment, (List) forms, null, c, fc).succeed(null);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "sequential";
    }
}
