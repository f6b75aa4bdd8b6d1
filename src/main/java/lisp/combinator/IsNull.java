/*
 * Predicate null?: answers t only when its single evaluated argument is nil.
 */
package lisp.combinator;

import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet, ob eine S-Expression <i>nil</i> ist.
 */
public final class IsNull extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsNull() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument) {
        Sexpression sexpr = getSexpression(argument, 0);
        // Nil is Java null here, so the empty list also counts, while the symbol t or the number 0
        // give nil.
        return createBoolean(sexpr == null);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "null?";
    }
}
