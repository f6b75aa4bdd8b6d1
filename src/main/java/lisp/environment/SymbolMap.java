package lisp.environment;

import java.util.LinkedList;

import lisp.Sexpression;
import lisp.Symbol;

/**
 * A SymbolMap is a simple (linear probe) hash-table with Symbols as the keys.
 * It never shrinks back down and the load factor is limited to .66.
 */

final class SymbolMap {

    /**
     * The key of slot s is at index 2s and its value at 2s+1. maxsize counts slots.
     */
    private Sexpression[] keysandvalues;
    private int size = 0;
    private int maxsize;

    SymbolMap (int length) {
        // Minimum 8 slots, otherwise twice the requested length. A length of 31 gives 62 slots, an
        // array of 124.
        maxsize = length <= 4 ? 8 : length << 1;
        keysandvalues = new Sexpression[maxsize << 1];
    }

    private static boolean isEqual(Object object1, Object object2) {
        if (object1 == null) return object2 == null;
        return object1.equals(object2);
    }

    void put (Symbol name, Sexpression value) {

        int index = findKey(name);

        if (index < 0) { // not found
            size++;

            // size already includes the new key. The table doubles when it is over two thirds
            // full. With 8 slots, a sixth key gives 18 > 16.
            if (3 * size > 2 * maxsize) {
                grow();
            }

            index = insertKey(name);
        }

        // Moves from the key slot to its value slot.
        index++;
        keysandvalues[index] = value;
    }

    boolean containsName (Symbol name) {
        return findKey(name) >= 0;
    }

    Sexpression get (Symbol name) {

        final int index = findKey(name);

        if (index < 0) {
            return null;
        }

        return keysandvalues[index + 1];
    }
    
    Symbol inverseGet (Sexpression value) {
        
        // Scans value slots only, matching with equals. The first match in table order wins.
        for (int i = 1; i < keysandvalues.length; i += 2) {
            if (isEqual(value, keysandvalues[i])) {
                return (Symbol)keysandvalues[i - 1];
            }
        }
        
        return null;
    }

    LinkedList<Symbol> nameList() {

        LinkedList<Symbol> keys = new LinkedList<Symbol>();

        for (int i = 0; i <= keysandvalues.length-2; i += 2) {
            Sexpression key = keysandvalues[i];
            if (key != null) {
                keys.addLast((Symbol)key);
            }
        }

        return keys;
    }

    private int findKey (Symbol name) {

        int index = name.hashCode();
        index %= maxsize;
        index <<= 1;
        
        for (int i = 0; i < maxsize; i++) {

            final Sexpression key = keysandvalues [index];
            if (key == null) return -1;
            // Keys match by identity, not equals. Nothing is ever removed, so an empty key slot
            // ends the search.
            if (key == name) return index;
            index += 2;

        	if (index >= keysandvalues.length) {
                index = 0; // wrap-round;
            }
        }
        
        return -1;
    }

    private int insertKey (Symbol name) {

        int index = name.hashCode();
        index %= maxsize;
        index <<= 1;

        for (int i = 0; i < maxsize; i++) {

            Sexpression key = keysandvalues[index];
            
            if (key == null) {
                keysandvalues[index] = name;
                return index;
            }
            
            if (key == name) {
                return index;
            }
            
            index += 2;
            
            if (index >= keysandvalues.length) {
                index = 0; // wrap-round
            }
        }

        // Note: the map must always have at least one free slot
        // the call to insertKey should be preceded by grow()
        // to avoid reaching here 
        throw new IllegalStateException();
    }

    private void grow() {

        Sexpression[] previouskeysandvalues = keysandvalues;

        maxsize <<= 1;
        keysandvalues = new Sexpression[maxsize << 1];

        // Every key is reinserted, because its position depends on maxsize. size stays as it is.
        for (int i = 0; i <= previouskeysandvalues.length-2; i += 2) {
            Symbol key = (Symbol)previouskeysandvalues[i];
            if (key != null) {
                keysandvalues[insertKey(key) + 1] = previouskeysandvalues[i+1];
            }
        }
    }
}
