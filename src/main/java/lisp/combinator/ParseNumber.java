/*
 * Lisp primitive parse-number: converts a string argument into a Rational with the
 * Rational(String) constructor and turns parse failures into evaluation errors.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Konvertiert einen String in eine Zahl.
 */
public final class ParseNumber extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public ParseNumber() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Chars chars = getChars(argument, 0);
        try {
            // The accepted syntax is whatever Rational(String) parses; its NumberFormatException
            // becomes a CannotEvalException naming the input.
            return new Rational(chars.getString());
        } catch (NumberFormatException ex) {
            throw new CannotEvalException("malformed number in " + chars);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "parse-number";
    }
}
