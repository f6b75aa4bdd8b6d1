package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Sucht einen String in einem anderen.
 */
public final class SearchString extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public SearchString() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // The string searched for comes first: (search-string "lo" "hello") gives 3.
        String needle = getChars(argument, 0).getString();
        String haystack = getChars(argument, 1).getString();
        int index = haystack.indexOf(needle);
        // Not found gives nil.
        return (index < 0 ? null : new Rational(index));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "search-string";
    }
}
