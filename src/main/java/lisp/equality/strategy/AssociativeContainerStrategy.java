/*
 * Shared equality logic for key-value containers. A container counts as mutable unless it is
 * frozen, and its contents match when every key of the first container maps to an equal value in
 * the second.
 */
package lisp.equality.strategy;

import java.util.Iterator;

import lisp.AssociativeContainer;
import lisp.Sexpression;
import lisp.equality.EqualityTest;

abstract class AssociativeContainerStrategy<K extends Sexpression, T extends AssociativeContainer<K>>
        extends BaseStrategy<T> {

    AssociativeContainerStrategy(EqualityTest equality) {
        super(equality);
    }

    @Override
    protected final boolean isMutable(T sexpression) {
        return !sexpression.isFrozen();
    }

    @Override
    protected final boolean haveEqualContents(T map1, T map2) {
        // Only the first container's keys are walked; each subclass's haveEqualMeta, which is
        // evaluated first, compares sizes.
        Iterator<K> keys = map1.keyIterator();
        while (keys.hasNext()) {
            K key = keys.next();
            Sexpression sexpression1 = map1.get(key);
            Sexpression sexpression2 = map2.get(key);
            if (!equality.areEqual(sexpression1, sexpression2)) {
                return false;
            }
        }
        return true;
    }
}
