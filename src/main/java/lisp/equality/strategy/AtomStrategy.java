package lisp.equality.strategy;

import lisp.Sexpression;

/**
 * Values without structure compare with their own equals.
 */
final class AtomStrategy implements EqualityStrategy<Sexpression> {
    @Override
    public boolean areEqual(Sexpression sexpression1, Sexpression sexpression2) {
        return sexpression1.equals(sexpression2);
    }
}
