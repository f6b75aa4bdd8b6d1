/*
 * Lisp primitive string-length: returns the length of the string argument as a Rational.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Länge eines Strings.
 */
public final class StringLength extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public StringLength() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Chars chars = getChars(argument, 0);
        // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as 2.
        return new Rational(chars.getString().length());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "string-length";
    }
}
