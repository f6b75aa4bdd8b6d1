/*
 * Prints a hash table as a #.(let ...) form that creates an empty table, adds each entry with
 * put-hash-table-value, and returns the table, frozen when the source was frozen.
 */
package lisp.formatter.strategy;

import lisp.HashTable;
import lisp.Sexpression;

final class HashTableStrategy extends AssociativeContainerStrategy {

    @Override
    public String getPreamble(Sexpression sexpression) {
        return "#.(let ((hash-table (make-hash-table))) (progn ";
    }

    @Override
    public String getSeparator() {
        return " ";
    }

    @Override
    public String getBeforeKey(Sexpression key) {
        // Constant keys are written bare; others are wrapped in quote, and getAfterKey closes that
        // quote only in this case. A non-constant key k gives (put-hash-table-value hash-table
        // (quote k) followed by the value.
        if (isConstant(key)) {
            return "(put-hash-table-value hash-table ";
        }
        return "(put-hash-table-value hash-table (quote ";
    }

    @Override
    public String getAfterKey(Sexpression key) {
        if (isConstant(key)) {
            return " ";
        }
        return ") ";
    }

    @Override
    public String getBeforeValue(Sexpression value) {
        if (isConstant(value)) {
            return "";
        }
        return "(quote ";
    }

    @Override
    public String getAfterValue(Sexpression value) {
        if (isConstant(value)) {
            return ")";
        }
        return "))";
    }

    @Override
    public String getAppendix(Sexpression sexpression) {
        HashTable hashtable = (HashTable) sexpression;
        if (hashtable.isFrozen()) {
            return " (freeze hash-table)))";
        }
        return " hash-table))";
    }
}
