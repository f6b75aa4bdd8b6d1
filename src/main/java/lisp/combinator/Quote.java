/*
 * Special form quote: returns its single argument exactly as written, without evaluating it.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Stoppt die Auswertung einer {@link Sexpression}.
 */
public final class Quote extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Quote() {
        // Mask 1 marks argument 0, so the expression reaches apply unevaluated.
        super(1, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        return argument[0];
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "quote";
    }
}
