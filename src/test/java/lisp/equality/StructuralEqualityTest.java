/*
 * Checks structural equality and hashing of parsed values. Equal texts, shared and cyclic ones
 * included, must compare equal and hash alike, while the same content shared differently must not;
 * atoms count by value only. Hash tables and arrays compare by content only once frozen, and only
 * frozen containers are accepted inside hash-table keys.
 */
package lisp.equality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import lisp.Array;
import lisp.Chars;
import lisp.HashTable;
import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;
import lisp.parser.Parser;
import org.junit.jupiter.api.Test;

class StructuralEqualityTest {

    private static Sexpression read(String text) {
        return new Parser(new Environment(), text, 0).getSexpression();
    }

    @Test
    void equalSharedAndCyclicStructuresAreEqualAndHashAlike() {
        // The cases are a list sharing one sublist, a cycle through two labels, and three kinds of
        // atom.
        String[] texts = {"(#1=(a) #1# (b))", "#1=(a #2=(b #1#) #2#)", "(\"s\" 1/2 nil)"};
        for (String text : texts) {
            Sexpression one = read(text);
            Sexpression two = read(text);
            assertEquals(one, two, text);
            assertEquals(one.hashCode(), two.hashCode(), text);
        }
        // Cycles of the same shape with different atoms must be told apart, so the comparison has
        // to end on cycles.
        assertNotEquals(read("#1=(a #1#)"), read("#1=(b #1#)"));
        assertNotEquals(read("(a b)"), read("(a b c)"));
    }

    @Test
    void differentlySharedStructuresAreUnequalBothWays() {
        Sexpression shared = read("(#1=(a) #1#)");
        Sexpression unshared = read("((a) (a))");
        // Both directions are asserted, as equality must be symmetric.
        assertFalse(shared.equals(unshared));
        assertFalse(unshared.equals(shared));
        // atoms are compared by value, so sharing them changes neither equality nor hash
        Rational half = new Rational("1/2");
        List atomsshared = new List(half, new List(half, null));
        List atomsunshared = (List) read("(1/2 1/2)");
        assertEquals(atomsunshared, atomsshared);
        assertEquals(atomsunshared.hashCode(), atomsshared.hashCode());
    }

    @Test
    void containersCompareByContentOnlyOnceFrozen() {
        HashTable table1 = new HashTable();
        HashTable table2 = new HashTable();
        Array array1 = new Array(new int[] {2});
        Array array2 = new Array(new int[] {2});
        table1.put(new Chars("k"), read("(1 2)"));
        table2.put(new Chars("k"), read("(1 2)"));
        array1.put(new List(new Rational(1), null), table1);
        array2.put(new List(new Rational(1), null), table2);
        // Unfrozen tables with the same entries are unequal; content comparison starts only after
        // freeze.
        assertNotEquals(table1, table2);
        table1.freeze();
        table2.freeze();
        array1.freeze();
        array2.freeze();
        assertEquals(array1, array2);
        assertEquals(array1.hashCode(), array2.hashCode());
        assertNotEquals(array1, new Array(new int[] {3}));
        Array frozenempty = new Array(new int[] {2});
        frozenempty.freeze();
        // Same size, but a frozen empty array differs from one holding tables.
        assertNotEquals(array1, frozenempty);
    }

    @Test
    void onlyUnfrozenContainersAreRefusedAsHashKeys() {
        HashTable table = new HashTable();
        HashTable inner = new HashTable();
        // A list key holding an unfrozen table is refused; after freeze the same key is accepted.
        assertThrows(IllegalArgumentException.class, () -> table.put(new List(inner, null), null));
        inner.freeze();
        table.put(new List(inner, null), new Rational(1));
        table.put(read("(3)"), new Rational(2));
        // A freshly parsed (3) finds the entry stored under another parsed (3), so lookup goes by
        // content.
        assertEquals(new Rational(2), table.get(read("(3)")));
        assertNull(table.get(read("(4)")));
    }
}
