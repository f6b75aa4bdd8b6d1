/*
 * Picks, for a value, the strategy that compares it. One factory is built for each equality test.
 * Its constructor makes one strategy of each kind, once. findStrategyFor then hands out those same
 * instances on every call, so all comparisons of one test go through one set of strategies.
 */
package lisp.equality.strategy;

import lisp.Array;
import lisp.HashTable;
import lisp.List;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.equality.EqualityTest;

/**
 * Gives each EqualityTest its own strategies, since they remember the pairs they have compared.
 */
public final class StrategyFactory {
    private final ListStrategy liststrategy;
    private final ArrayStrategy arraystrategy;
    private final HashTableStrategy hashtablestrategy;
    private final InstanceStrategy instancestrategy;
    private final AtomStrategy atomstrategy;

    public StrategyFactory(EqualityTest equality) {
        // The four container strategies are all bound to the test this factory serves; the atom
        // strategy takes none, since it only calls equals.
        this.liststrategy = new ListStrategy(equality);
        this.arraystrategy = new ArrayStrategy(equality);
        this.hashtablestrategy = new HashTableStrategy(equality);
        this.instancestrategy = new InstanceStrategy(equality);
        this.atomstrategy = new AtomStrategy();
    }

    /**
     * Every container class has its own strategy; anything else compares with equals.
     */
    @SuppressWarnings("rawtypes")
    public EqualityStrategy findStrategyFor(Sexpression sexpression) {
        if (sexpression instanceof List) {
            return liststrategy;
        }
        if (sexpression instanceof Array) {
            return arraystrategy;
        }
        if (sexpression instanceof HashTable) {
            return hashtablestrategy;
        }
        if (sexpression instanceof RubyStyleObject) {
            return instancestrategy;
        }
        return atomstrategy;
    }
}
