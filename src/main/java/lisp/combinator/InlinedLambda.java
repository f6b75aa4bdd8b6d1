package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.compiler.GeneratedTypeCheckCombinator;
import lisp.environment.Environment;

/**
 * Lambda, dessen Rumpf ein einziger Aufruf eines TypeCheckCombinators ist.
 */
public final class InlinedLambda extends GeneratedTypeCheckCombinator {

    private final List parameters;
    private final List body;

    /**
     * @param parameters The parameters.
     * @param body       The compiled body, a call whose arguments are
     *                   constants or parameters (see Lambda.isSimple).
     */
    InlinedLambda(List parameters, List body) {
        super(0, List.length(parameters));
        this.parameters = parameters;
        this.body = body;
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        // Each parameter in the call is replaced by its argument; constants
        // are passed as they are.
        List list = body.rest();
        Sexpression[] values = new Sexpression[List.length(list)];
        for (int idx = 0; list != null; list = list.rest(), ++idx) {
            values[idx] = list.first();
            int position = 0;
            for (List p = parameters; p != null; p = p.rest(), ++position) {
                if (values[idx] == p.first()) {
                    values[idx] = argument[position];
                    break;
                }
            }
        }

        TypeCheckCombinator combinator = (TypeCheckCombinator) body.first();
        return combinator.apply(environment, values);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "#." + List.list(Symbol.createSymbol("lambda"), parameters, body);
    }
}
