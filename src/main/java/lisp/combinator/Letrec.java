package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.Constant;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.ChainValues;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * Bindet Symbole, die sich gegenseitig referenzieren dürfen.
 */
public final class Letrec extends Combinator {

    /**
     * Einzige Instanz.
     */
    public Letrec() {
        // Mask 3 quotes both arguments, the bindings and the body.
        super(3, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            final RunnableQueue queue, Environment environment, Sexpression[] argument,
            final SuccessContinuation c, final FailureContinuation fc) {
        final Sexpression body = argument[1];
        final Environment child = new Environment(environment);
        List names = null;
        List inits = null;
        try {
            // (letrec ((name init) ...) body): every name is bound, to nil, before any init is
            // evaluated, so the inits, typically lambdas, can call each other.
            for (List bindings = (List) argument[0]; bindings != null;
                 bindings = bindings.rest()) {
                List binding = (List) bindings.first();
                Symbol name = (Symbol) binding.first();
                child.add(false, name, null);
                names = new List(name, names);
                inits = new List(List.second(binding), inits);
            }
        } catch (RuntimeException ex) {
            TraceBuilder builder = new TraceBuilder(new CannotEvalException(
                    argument[0] + " are not well-formed bindings in " + this), c);
            builder.build();
            builder.invoke(fc);
            return;
        }

        // The inits are evaluated in order in the new environment, and then bound there.
        final List reversedNames = names;
        SuccessContinuation bind = new SuccessContinuation() {
            public void succeed(Sexpression value) {
                List values = List.reverse((List) value);
                for (List list = reversedNames; list != null; list = list.rest()) {
                    child.add(false, (Symbol) list.first(), values.first());
                    values = values.rest();
                }

                if (Constant.isConstant(body)) {
                    c.succeed(body);
                } else {
                    body.enQueueEvaluator(queue, child, c, fc);
                }
            }

            public SuccessContinuation getNext() {
                return c;
            }
        };
        new ChainValues(queue, child, List.reverse(inits), null, bind, fc).succeed(null);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "letrec";
    }
}
