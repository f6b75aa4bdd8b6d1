/*
 * Checks that text printed by Formatter is read back by the Parser as an equal value. This covers
 * labels for shared and cyclic parts, string escapes, a stable key order for hash tables, and #.
 * rebuild forms for tables, arrays, instances, bytes and places. Round trips are judged by
 * equality and hash, or by printing the re-read value again.
 */
package lisp.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lisp.Array;
import lisp.Bytes;
import lisp.Chars;
import lisp.HashTable;
import lisp.List;
import lisp.Place;
import lisp.Rational;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.Symbol;
import lisp.combinator.EnvironmentFactory;
import lisp.environment.Environment;
import lisp.parser.Parser;
import org.junit.jupiter.api.Test;

class FormatterTest {

    private static Sexpression read(String text) {
        return new Parser(new Environment(), text, 0).getSexpression();
    }

    private static String print(Sexpression sexpression) {
        Formatter formatter = new Formatter();
        formatter.format(sexpression);
        return formatter.toString();
    }

    @Test
    void printedValuesReadBackEqual() {
        // The literal is already in printed form, so printing its parse must reproduce it exactly,
        // labels and escapes included.
        String text = "(#1=(x \"q\\\"\\\\\\n\\r\" -7/2 nil 1/3) #1# #2=(a #2#) 10)";
        Sexpression value = read(text);
        assertEquals(text, print(value));
        Sexpression again = read(print(value));
        assertEquals(value, again);
        assertEquals(value.hashCode(), again.hashCode());
    }

    @Test
    void stringsPrintWithOnlyTheEscapesTheScannerReads() {
        Chars chars = new Chars("tab\tquote\"back\\slash\nline\r");
        // The tab stays a raw character, while quote, backslash, newline and return are escaped.
        assertEquals("\"tab\tquote\\\"back\\\\slash\\nline\\r\"", chars.toString());
        assertEquals(chars, read(chars.toString()));
    }

    @Test
    void hashTableKeysPrintInAStableOrder() {
        HashTable table = new HashTable();
        table.put(Symbol.createSymbol("s"), new Rational(1));
        table.put(new Rational(10), new Chars("ten"));
        table.put(new Rational(9), read("(quoted)"));
        table.put(null, new Rational(2));
        table.put(new List(new Rational(1), null), new Rational(3));
        // Keys come out as nil, (1), 9, 10, then s, unlike their insertion order; quoted lists and
        // symbols keep the rebuild form readable.
        assertEquals("#.(let ((hash-table (make-hash-table))) (progn"
                + " (put-hash-table-value hash-table nil 2)"
                + " (put-hash-table-value hash-table (quote (1)) 3)"
                + " (put-hash-table-value hash-table 9 (quote (quoted)))"
                + " (put-hash-table-value hash-table 10 \"ten\")"
                + " (put-hash-table-value hash-table (quote s) 1) hash-table))", print(table));
    }

    @Test
    void containersInstancesBytesAndPlacesReadBackThroughTheirRebuildForms() throws Exception {
        Environment environment = EnvironmentFactory.createEnvironment();
        // The class is defined by a read-time form so point is bound in the environment used to
        // read the printed text back.
        new Parser(environment, "#.(defclass point ())", 0).getSexpression();
        RubyStyleObject point = new RubyStyleObject((SimpleClass) environment.at(Symbol.createSymbol("point")));
        HashTable table = new HashTable();
        table.put(new Chars("k"), read("(1 \"2\")"));
        table.put(new Rational(1), new Bytes(new byte[] {1, 2, 3}));
        table.freeze();
        Array array = new Array(new int[] {2, 1});
        array.put((List) read("(0 0)"), table);
        array.put((List) read("(1 0)"), table);
        array.freeze();
        point.put(Symbol.createSymbol("x"), array);
        point.put(Symbol.createSymbol("y"), Place.getInstance("localhost:4711"));
        point.freeze();
        List value = new List(point, new List(point, new List(new HashTable(), null)));

        String printed = print(value);
        Sexpression again = new Parser(environment, printed, 0).getSexpression();
        // Reprinting the re-read value must give the same text, which covers the whole list
        // including the empty table; the instance is also compared by equality.
        assertEquals(printed, print(again));
        assertEquals(value.first(), ((List) again).first());
    }
}
