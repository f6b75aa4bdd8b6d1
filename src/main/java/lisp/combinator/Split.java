/*
 * Lisp primitive split: deals the elements of a list round-robin into n parts and returns a list
 * of those parts, each in original order.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Teilt eine Liste auf.
 */
public final class Split extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Split() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        List list = getList(argument, 0);
        Rational r = getRational(argument, 1);

        int nparts = r.intValue();

        if (nparts < 1) {
            throw new CannotEvalException("cannot split into " + nparts +
                                          " parts");
        }

        List[] parts = new List[nparts];
        int part = 0;

        // Each element is pushed onto the front of its part, so parts build up reversed: (a b c d
        // e) with 2 gives (e c a) and (d b).
        while (list != null) {
            Sexpression element = list.first();
            parts[part] = new List(element, parts[part]);
            ++part;
            if (part >= nparts) {
                part = 0;
            }

            list = list.rest();
        }

        // list is nil after the loop, so prepending reversed parts from the last back gives ((a c
        // e) (b d)); empty parts stay nil.
        for (part = nparts - 1; part >= 0; --part) {
            list = new List(List.reverse(parts[part]), list);
        }

        return list;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "split";
    }
}
