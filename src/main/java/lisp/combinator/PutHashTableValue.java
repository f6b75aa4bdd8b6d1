/*
 * Lisp primitive put-hash-table-value: stores a value under a key in a hash table, refusing frozen
 * tables, and returns the stored value.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.HashTable;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Belegt eine Hash-Tabelle mit einem Wert.
 */
public final class PutHashTableValue extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public PutHashTableValue() {
        super(0, 3);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        HashTable hashTable = getHashTable(argument, 0);
        Sexpression key = getSexpression(argument, 1);
        Sexpression value = getSexpression(argument, 2);

        // The frozen check comes before put, so a frozen table is left unchanged and the error
        // names both the table and this combinator.
        if (hashTable.isFrozen()) {
            throw new CannotEvalException(
                    "hash-table " + hashTable + " is frozen" + " in " + this);
        }

        // An IllegalArgumentException from put is rethrown as a CannotEvalException with the same
        // message.
        try {
            hashTable.put(key, value);
        } catch (IllegalArgumentException ex) {
            throw new CannotEvalException(ex.getMessage());
        }

        // Returns the new value, not one previously stored under the key.
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "put-hash-table-value";
    }
}
