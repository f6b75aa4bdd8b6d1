package lisp.equality.strategy;

import java.util.IdentityHashMap;

import lisp.Sexpression;
import lisp.equality.EqualityTest;

/**
 * Shared base for equality strategies. It handles identity, mutability and cyclic structures
 * before delegating to the metadata and content checks.
 */
abstract class BaseStrategy<T extends Sexpression> implements EqualityStrategy<T> {
    protected final EqualityTest equality;
    /**
     * Identity map from each left operand to the right operand it was last matched against. It
     * lives as long as the strategy.
     */
    private final IdentityHashMap<T, T> same;
    /**
     * The same pairs from right to left, so that pairing is one-to-one whichever side is first.
     */
    private final IdentityHashMap<T, T> samereversed;

    BaseStrategy(EqualityTest equality) {
        this.equality = equality;
        this.same = new IdentityHashMap<>();
        this.samereversed = new IdentityHashMap<>();
    }

    @Override
    public final boolean areEqual(T sexpression1, T sexpression2) {
        if (sexpression1 == sexpression2) {
            return true;
        }
        // A mutable object is equal only to itself, so both must be immutable to be compared
        // structurally.
        if (isMutable(sexpression1)) {
            return false;
        }
        if (isMutable(sexpression2)) {
            return false;
        }
        // The pair was already seen, possibly higher up a cycle. Treating it as equal lets
        // recursion terminate.
        if (sexpression2 == same.get(sexpression1)) {
            return true;
        }
        // Record the pair before recursing. If either side was already paired with a different
        // object, the comparison fails.
        if (same.put(sexpression1, sexpression2) != null
                || samereversed.put(sexpression2, sexpression1) != null) {
            return false;
        }
        return haveEqualMeta(sexpression1, sexpression2)
                && haveEqualContents(sexpression1, sexpression2);
    }

    protected abstract boolean isMutable(T sexpression);

    protected abstract boolean haveEqualMeta(T sexpression1, T sexpression2);

    protected abstract boolean haveEqualContents(T sexpression1, T sexpression2);
}
