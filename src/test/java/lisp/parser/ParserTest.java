/*
 * Checks the Parser alone with an empty Environment: number forms, string escapes, symbols, nil,
 * nesting, #n= labels for shared and cyclic structure, comments, and reading form after form from
 * one parser. Syntax errors give null rather than an exception.
 */
package lisp.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import lisp.Chars;
import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;
import org.junit.jupiter.api.Test;

class ParserTest {

    private static Sexpression read(String text) {
        return new Parser(new Environment(), text, 0).getSexpression();
    }

    /**
     * Answers the element at a zero-based index by following rest index times from the head.
     */
    private static Sexpression at(Sexpression list, int index) {
        List rest = (List) list;
        for (int i = 0; i < index; i++) {
            rest = rest.rest();
        }
        return rest.first();
    }

    @Test
    void readsNumbersStringsSymbolsNilAndNestedLists() {
        Sexpression read = read("(1.5 -7/2 1e3 \"a\\\"b\\\\c\\nd\\r\" foo-bar nil (x (y)))");
        // 1.5 reads as the exact rational 3/2, and 1e3 as 1000.
        assertEquals(new Rational("3/2"), at(read, 0));
        assertEquals(new Rational("-7/2"), at(read, 1));
        assertEquals(new Rational(1000), at(read, 2));
        assertEquals(new Chars("a\"b\\c\nd\r"), at(read, 3));
        assertSame(Symbol.createSymbol("foo-bar"), at(read, 4));
        // nil inside a list reads as Java null.
        assertNull(at(read, 5));
        assertSame(Symbol.createSymbol("y"), at(at(at(read, 6), 1), 0));
        // Seven top-level elements; the nested (x (y)) counts as one.
        assertEquals(7, List.length((List) read));
    }

    @Test
    void labelsGiveSharedAndCyclicStructure() {
        Sexpression shared = read("(#1=(x) #1#)");
        assertSame(at(shared, 0), at(shared, 1));
        Sexpression cyclic = read("#12=(a #12#)");
        assertSame(cyclic, at(cyclic, 1));
        // a reference before its label, and a label used twice, fail
        assertNull(read("(#1# #1=a)"));
        assertNull(read("(#1=a #1=b)"));
        // A label whose value is its own reference has nothing to refer to yet.
        assertNull(read("#1=#1#"));
    }

    @Test
    void commentsAreSkippedAndOneParserReadsFormAfterForm() {
        // The lone | inside the first comment does not end it; only |# does.
        Parser parser = new Parser(new Environment(), "#| one | two |# (a #|b|# c) 2", 0);
        assertEquals(read("(a c)"), parser.getSexpression());
        assertEquals(new Rational(2), parser.getSexpression());
    }

    @Test
    void signsAndNumberTokens() {
        assertEquals(new Rational(-3), read("-3"));
        assertEquals(new Rational(3), read("+3"));
        assertSame(Symbol.createSymbol("-x"), read("-x"));
        // a lone sign is a symbol, also at the end of the input
        assertSame(Symbol.createSymbol("-"), read("-"));
        assertSame(Symbol.createSymbol("+"), at(read("(+ 1)"), 0));
        // 1e-3 is exact, 1/1000.
        assertEquals(new Rational("1/1000"), read("1e-3"));
    }

    @Test
    void syntaxErrorsGiveNull() {
        assertNull(read("(a b"));
        assertNull(read("\"abc"));
        assertNull(read("\"a\\q\""));
        assertNull(read("1/0"));
        assertNull(read("(1e)"));
        assertNull(read("#x"));
        // Empty input gives null, the same value nil reads as, so null alone cannot tell the two
        // apart.
        assertNull(read(""));
    }
}
