package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;
import lisp.parser.Parser;

/**
 * Liest eine S-Expression aus einem String.
 */
public final class ReadFromString extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public ReadFromString() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        // Only the first form is read. #. forms are evaluated in the caller's environment.
        Parser parser = new Parser(environment, getChars(argument, 0).getString(), 0);
        return parser.getSexpression();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "read-from-string";
    }
}
