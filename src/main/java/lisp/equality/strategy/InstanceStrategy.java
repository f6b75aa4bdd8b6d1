/*
 * Compares instances keyed by symbols: their classes must be equal by equals and their sizes must
 * match before slot values are compared key by key.
 */
package lisp.equality.strategy;

import lisp.RubyStyleObject;
import lisp.Symbol;
import lisp.equality.EqualityTest;

final class InstanceStrategy extends AssociativeContainerStrategy<Symbol, RubyStyleObject> {

    InstanceStrategy(EqualityTest equality) {
        super(equality);
    }

    @Override
    protected boolean haveEqualMeta(RubyStyleObject instance1, RubyStyleObject instance2) {
        if (!instance1.classOf().equals(instance2.classOf())) {
            return false;
        }
        return instance1.size() == instance2.size();
    }
}
