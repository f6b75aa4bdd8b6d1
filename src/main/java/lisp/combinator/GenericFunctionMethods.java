/*
 * Lisp primitive generic-function-methods: apply fetches argument 0 as a GenericFunction through
 * the inherited getGenericFunction and returns its methods as getMethods yields them.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.GenericFunction;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Method für generische Funktionen.
 */
public final class GenericFunctionMethods extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public GenericFunctionMethods() {
        // Quote mask 0, so the single argument arrives evaluated; exactly one argument is taken.
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        GenericFunction gf = getGenericFunction(argument, 0);
        return gf.getMethods();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "generic-function-methods";
    }
}
