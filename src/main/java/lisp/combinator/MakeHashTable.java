/*
 * Lisp primitive make-hash-table: takes no arguments and returns a newly constructed HashTable on
 * every call.
 */
package lisp.combinator;

import lisp.HashTable;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Erstellt Hash-Tabellen.
 */
public final class MakeHashTable extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MakeHashTable() {
        // Exactly zero arguments.
        super(0, 0);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument) {
        return new HashTable();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "make-hash-table";
    }
}
