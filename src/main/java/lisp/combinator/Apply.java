package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.Function;
import lisp.List;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.EvalValue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * Wendet eine Funktion auf eine Liste von Argumenten an.
 */
public final class Apply extends Combinator {

    /**
     * Einzige Instanz.
     */
    public Apply() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        Sexpression function = argument[0];
        Sexpression arguments = argument[1];
        String message = null;
        if (!(function instanceof Function)) {
            message = function + " is not a function in " + this;
        } else if (arguments != null && !(arguments instanceof List)) {
            message = arguments + " is not a list in " + this;
        } else if (!((Function) function).acceptsArgumentCount(
                List.length((List) arguments))) {
            message = "wrong number of arguments " + arguments + " for "
                      + function + " in " + this;
        }

        // Checked by hand, because the function needs the queue and the continuations; the error
        // gets the same trace as one of a TypeCheckCombinator.
        if (message != null) {
            TraceBuilder builder = new TraceBuilder(new CannotEvalException(message), c);
            builder.build();
            builder.invoke(fc);
            return;
        }

        // The elements are passed as they are, even to quoted positions: (apply cons (quote (1
        // nil))) gives (1).
        List list = (List) arguments;
        Sexpression[] array = new Sexpression[List.length(list)];
        for (int index = 0; list != null; ++index, list = list.rest()) {
            array[index] = list.first();
        }
        // A macro's result is evaluated, as in a call.
        ((Function) function).apply(queue, environment, array, ((Function) function).isMacro()
                                    ? new EvalValue(queue, environment, c, fc) : c, fc);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "apply";
    }
}
