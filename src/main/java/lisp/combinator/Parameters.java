/*
 * Lisp primitive parameters: takes a parameterized body and returns its parameter list.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.ParameterizedBody;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Ermittelt die Parameter einer parametrisierten Operation.
 */
public final class Parameters extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Parameters() {
        // Exactly one argument, evaluated first.
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        ParameterizedBody body = getParameterizedBody(argument, 0);
        // The list is returned as getParameters gives it, without building a new one in this
        // method.
        return body.getParameters();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "parameters";
    }
}
