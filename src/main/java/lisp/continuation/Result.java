/*
 * Holds an evaluation outcome, where a null name marks success. getValue then returns the value,
 * and otherwise throws CannotEvalException carrying the name and value.
 */
package lisp.continuation;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.Symbol;

final class Result {

    private final Sexpression value;
    private final Symbol name;

    Result(Symbol name, Sexpression value) {
        this.value = value;
        this.name = name;
    }

    Result(Sexpression value) {
        this(null, value);
    }

    Sexpression getValue()
    throws CannotEvalException {

        if (name != null) {
            throw new CannotEvalException(name, value);
        }

        return value;
    }
}
