/*
 * Lisp primitive make-place: parses a string into a Place with Place.getInstance and reports
 * malformed input as a CannotEvalException.
 */
package lisp.combinator;

import java.util.NoSuchElementException;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Place;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Erstellt einen Ort.
 */
public final class MakePlace extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MakePlace() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Chars chars = getChars(argument, 0);
        String str = chars.getString();
        // Both NoSuchElementException and NumberFormatException from parsing become one error
        // quoting the argument; other runtime exceptions pass through.
        try {
            return Place.getInstance(str);
        } catch (NoSuchElementException | NumberFormatException ex) {
            throw new CannotEvalException(
                    "invalid syntax for a place: " + chars);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "make-place";
    }
}
