/*
 * Compares lists cell by cell; lists never count as mutable and carry no metadata, so equality
 * rests on the elements alone.
 */
package lisp.equality.strategy;

import lisp.List;
import lisp.Sexpression;
import lisp.equality.EqualityTest;

final class ListStrategy extends BaseStrategy<List> {

    ListStrategy(EqualityTest equality) {
        super(equality);
    }

    @Override
    protected boolean isMutable(List sexpression) {
        return false;
    }

    @Override
    protected boolean haveEqualMeta(List list1, List list2) {
        return true;
    }

    @Override
    protected boolean haveEqualContents(List list1, List list2) {
        for (; (list1 != null) && (list2 != null); list1 = list1.rest(), list2 = list2.rest()) {
            // Reaching the same cell on both sides means the remaining tails are shared, so they
            // are equal without further walking.
            if (list1 == list2) {
                return true;
            }
            Sexpression sexpression1 = list1.first();
            Sexpression sexpression2 = list2.first();
            if (sexpression1 == null) {
                if (sexpression2 != null) {
                    return false;
                }
            } else {
                if (sexpression2 == null) {
                    return false;
                }
                if (!equality.areEqual(sexpression1, sexpression2)) {
                    return false;
                }
            }
        }
        // The lists are equal only when both ran out together. For (a b) against (a b c), the loop
        // stops with null against (c) and gives false.
        return list1 == list2;
    }
}
