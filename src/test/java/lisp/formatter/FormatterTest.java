package lisp.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lisp.Chars;
import lisp.HashTable;
import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.Symbol;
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
        assertEquals("#.(let ((hash-table (make-hash-table))) (progn"
                + " (put-hash-table-value hash-table nil 2)"
                + " (put-hash-table-value hash-table (quote (1)) 3)"
                + " (put-hash-table-value hash-table 9 (quote (quoted)))"
                + " (put-hash-table-value hash-table 10 \"ten\")"
                + " (put-hash-table-value hash-table (quote s) 1) hash-table))", print(table));
    }
}
