/*
 * Compares hash tables with the shared container logic, adding only a size check that runs before
 * values are compared key by key.
 */
package lisp.equality.strategy;

import lisp.HashTable;
import lisp.Sexpression;
import lisp.equality.EqualityTest;

final class HashTableStrategy extends AssociativeContainerStrategy<Sexpression, HashTable> {

    HashTableStrategy(EqualityTest equality) {
        super(equality);
    }

    @Override
    protected boolean haveEqualMeta(HashTable hashtable1, HashTable hashtable2) {
        return hashtable1.size() == hashtable2.size();
    }
}
