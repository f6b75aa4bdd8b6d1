/*
 * Decides structural equality of two s-expressions: null matches only null, and differing runtime
 * classes never match. Otherwise a strategy picked per value decides, and strategies hold an
 * EqualityTest and call its areEqual on nested elements.
 */
package lisp.equality;

import lisp.Sexpression;
import lisp.equality.strategy.EqualityStrategy;
import lisp.equality.strategy.StrategyFactory;

public final class EqualityTest {
    private final StrategyFactory strategyfactory;

    public EqualityTest() {
        this.strategyfactory = new StrategyFactory(this);
    }

    public boolean areEqual(Sexpression sexpression1, Sexpression sexpression2) {
        if (sexpression1 == null) {
            return sexpression2 == null;
        }
        if (sexpression2 == null) {
            return false;
        }
        if (sexpression1.getClass() != sexpression2.getClass()) {
            return false;
        }
        EqualityStrategy strategy = strategyfactory.findStrategyFor(sexpression1);
        return strategy.areEqual(sexpression1, sexpression2);
    }
}
