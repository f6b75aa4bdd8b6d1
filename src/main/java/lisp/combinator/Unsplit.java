/*
 * Merges a list of lists back into one list by taking one element from each part in turn. Each
 * part must be a list or nil, and a nil part counts as empty.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Fügt die Teile einer mit <i>split</i> aufgeteilten Liste zusammen.
 */
public final class Unsplit extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Unsplit() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        List parts = getList(argument, 0);
        // A nil list has length 0, so no parts are read and the result is nil.
        int nparts = List.length(parts);
        List[] rests = new List[nparts];
        for (int part = 0; part < nparts; ++part) {
            Sexpression element = parts.first();
            if (element != null && !(element instanceof List)) {
                throw new CannotEvalException(createErrorMessage("list", element));
            }
            // rests holds the unread tail of each part; the loop below advances these tails.
            rests[part] = (List) element;
            parts = parts.rest();
        }

        // Takes elements round-robin, the inverse of split: ((1 3 5) (2 4)) gives (1 2 3 4 5).
        List result = null;
        // taken starts true to enter the loop; a pass that finds every tail empty ends it. With
        // ((a) nil (b c)), the first pass takes a and b, and the second pass takes c.
        boolean taken = true;
        while (taken) {
            taken = false;
            for (int part = 0; part < nparts; ++part) {
                if (rests[part] != null) {
                    result = new List(rests[part].first(), result);
                    rests[part] = rests[part].rest();
                    taken = true;
                }
            }
        }

        // Elements were consed onto the front, so reversing restores the order in which they were
        // taken.
        return List.reverse(result);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "unsplit";
    }
}
