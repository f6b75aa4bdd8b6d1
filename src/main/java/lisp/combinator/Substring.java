/*
 * Cuts the characters from a start index up to an end index out of a string; the end is exclusive
 * and may be nil.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Teil eines Strings.
 */
public final class Substring extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Substring() {
        super(0, 3);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        String string = getChars(argument, 0).getString();
        Rational start = getRational(argument, 1);
        // A nil end means the end of the string: (substring "hello" 1 nil) gives "ello".
        Rational end = getRational(argument, 2, true);
        // intValue is taken before the bounds are checked, but a fractional start or end is still
        // rejected by the isInteger tests below.
        int from = start.intValue();
        int to = (end == null ? string.length() : end.intValue());
        // Valid bounds satisfy 0 <= from <= to <= length: (substring "hello" 1 3) gives "el", and
        // equal bounds such as 2 and 2 give "".
        if (!start.isInteger() || (end != null && !end.isInteger())
            || from < 0 || to < from || to > string.length()) {
            throw new CannotEvalException("bounds " + start + " and " + end
                                          + " are out of range in " + this);
        }
        // The end index is exclusive, as in String.substring.
        return new Chars(string.substring(from, to));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "substring";
    }
}
