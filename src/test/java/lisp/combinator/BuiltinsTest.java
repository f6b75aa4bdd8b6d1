/*
 * Runs the built-in functions of the top-level environment made by EnvironmentFactory through
 * Closure and compares their results with expected values. check parses the expected text in a
 * fresh empty Environment, so it is compared by equals as data, never evaluated, while eval works
 * in the test's child environment. The tests cover numbers, lists and strings, arrays, hash tables
 * and instances and their printed forms read back, binding and control forms including a deep
 * recursion, work split over go futures, and the start of the error message each wrong argument
 * gives.
 */
package lisp.combinator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import lisp.Bytes;
import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Closure;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;
import lisp.parser.Parser;

class BuiltinsTest {

    /** Each test works in its own child of the top level, so its setq's stay there. */
    private final Environment environment = new Environment(EnvironmentFactory.createEnvironment());

    private static Sexpression read(Environment environment, String text) {
        return new Parser(environment, text, 0).getSexpression();
    }

    private Sexpression eval(String text) throws CannotEvalException {
        return new Closure(environment, read(environment, text)).eval();
    }

    private void check(String expected, String expression) throws CannotEvalException {
        assertEquals(read(new Environment(), expected), eval(expression), expression);
    }

    @Test
    void numbers() throws CannotEvalException {
        // 1/2 + 1/3 = 5/6 and 2/3 × 3/4 = 6/12 = 1/2. The gcd of -12 and 18 comes out positive, as
        // 6.
        check("5/6", "(add 1/2 1/3)");
        check("-2", "(sub 1 3)");
        check("1/2", "(times 2/3 3/4)");
        check("6", "(gcd -12 18)");
        // A positive count shifts left and a negative one right: 5 shifted by 2 is 20, and -5
        // shifted right by 1 is -3, rounding toward minus infinity.
        check("(20 -3)", "(cons (ash 5 2) (cons (ash -5 -1) nil))");
        check("(t nil t)", "(cons (less? 1 2) (cons (less? 2 1) (cons (less? \"a\" \"b\") nil)))");
        // approximate rounds to the given number of decimal digits: 2/3 to 2 digits is 67/100, and
        // -5/2 to 0 digits is -3, so here the half goes away from zero.
        check("(67/100 -3)", "(cons (approximate 2/3 2) (cons (approximate -5/2 0) nil))");
        check("t", "(eq? (hash (quote (1 \"a\"))) (hash (quote (1 \"a\"))))");
        // random 3 is tried 20 times, and each result must be an integer from 0 to 2.
        for (int i = 0; i < 20; i++) {
            Rational r = (Rational) eval("(random 3)");
            assertTrue(r.isInteger() && !r.isNegative() && r.compareTo(new Rational(3)) < 0);
        }
    }

    @Test
    void listsAndStrings() throws CannotEvalException {
        check("(b 2)", "(assoc (quote b) (quote ((a 1) (b 2))))");
        // assoc returns the first pair whose head is the key, so of the two b entries (b 1) wins.
        check("(b 1)", "(assoc (quote b) (quote ((b 1) (b 2))))");
        // member? finds (x) in (1 (x)), so it compares structure, and eq? likewise gives t for two
        // separately quoted equal lists.
        check("(t nil)", "(cons (member? (quote (x)) (quote (1 (x)))) (cons (member? 2 (quote (1))) nil))");
        check("(t nil)", "(cons (eq? (quote (1 \"a\")) (quote (1 \"a\"))) (cons (eq? 1 2) nil))");
        check("(1 2 3 4 5)", "(unsplit (split (quote (1 2 3 4 5)) 3))");
        check("\"a\"", "(code-char 97)");
        check("(\"ABC\" \"abc\" \"Hello World-2nd\")",
              "(cons (string-upcase \"aBc\") (cons (string-downcase \"aBc\")"
              + " (cons (string-capitalize \"hello wORLD-2ND\") nil)))");
        // From 1 to 3 gives "el", so the end is exclusive, and an end of nil runs to the end of
        // the string.
        check("(\"el\" \"llo\")", "(cons (substring \"hello\" 1 3) (cons (substring \"hello\" 2 nil) nil))");
        // search-string gives the 0-based position of "lo" in "hello", 3, or nil when there is no
        // match.
        check("(3 nil)", "(cons (search-string \"lo\" \"hello\") (cons (search-string \"x\" \"hello\") nil))");
        // Splits on either the comma or the space and drops empty tokens: "a, b,,c" gives "a", "b"
        // and "c".
        check("(\"a\" \"b\" \"c\")", "(tokenize-string \"a, b,,c\" \", \")");
        check("(\"1\" \"22\")", "(regexp-matches \"[0-9]+\" \"a1b22\")");
        // read-from-string reads only the first expression and ignores the trailing 2; " ()" reads
        // as nil.
        check("((1 x \"y\") nil)", "(cons (read-from-string \"(1 x \\\"y\\\") 2\")"
              + " (cons (read-from-string \" ()\") nil))");
    }

    @Test
    void containers() throws CannotEvalException {
        // In a 2×3 array, element (1 2) is set to 7 and read back by both get-array-element and
        // at. The unset (0 0) is nil, and array-dimensions (2 3) ends the list.
        check("(7 7 nil 2 3)",
              "(let ((a (make-array (quote (2 3))))) (progn (set-array-element a (quote (1 2)) 7)"
              + " (cons (get-array-element a (quote (1 2))) (cons (at a (quote (1 2)))"
              + " (cons (get-array-element a (quote (0 0))) (array-dimensions a))))))");
        // at reads like get-hash-table-value and assign writes like put-hash-table-value.
        // hash-table-values lists (key value) pairs, here expected as "a" then "b".
        check("(1 2 ((\"a\" 1) (\"b\" 2)))",
              "(let ((h (make-hash-table))) (progn (put-hash-table-value h \"a\" 1) (assign h \"b\" 2)"
              + " (cons (get-hash-table-value h \"a\") (cons (at h \"b\") (cons (hash-table-values h) nil)))))");
        assertEquals(new Bytes(new byte[] {1, 2, -1}), eval("(base64-decode \"AQL/\")"));
    }

    @Test
    void printedContainersReadBack() throws CannotEvalException {
        // Defines point so that allocate-instance in the third expression has a class to use.
        eval("(defclass point nil)");
        String[] expressions = {
            "(let ((a (make-array (quote (2 2))))) (progn (set-array-element a (quote (1 0)) (quote (x \"y\")))"
            + " (set-array-element a (quote (0 1)) 5) (freeze a)))",
            "(let ((h (make-hash-table))) (progn (put-hash-table-value h (quote k) (quote (1 2)))"
            + " (put-hash-table-value h 3 \"v\") (freeze h)))",
            "(let ((p (allocate-instance point))) (progn (.= p x 1) (assign p (quote y) (quote (z)))"
            + " (freeze p)))"};
        // Each frozen array, hash table or instance is printed and read back in the same
        // environment, where point is known, and must equal the original value.
        for (String expression : expressions) {
            Sexpression value = eval(expression);
            assertEquals(value, read(environment, value.toString()), value.toString());
        }
        // .= and assign set slots, and slot-value and at read them.
        check("(1 (z))", "(let ((p (allocate-instance point))) (progn (.= p x 1) (.= p y (quote (z)))"
              + " (cons (slot-value p (quote x)) (cons (at p (quote y)) nil))))");
    }

    @Test
    void bindingAndControl() throws CannotEvalException {
        // sequential evaluates its forms in order and returns their values as a list. The setq
        // binds x in the test's environment, where the next check still sees 2.
        check("(2 3)", "(sequential ((setq x 2) (add x 1)))");
        check("2", "x");
        // letrec lets ev and od call each other: 10 steps down end in even, 7 end in odd.
        check("(even odd)", "(letrec ((ev (lambda (n) (if (eq? n 0) (quote even) (od (sub n 1)))))"
              + " (od (lambda (n) (if (eq? n 0) (quote odd) (ev (sub n 1))))))"
              + " (cons (ev 10) (cons (ev 7) nil)))");
        // values returning up a deep recursion do not overflow the Java stack
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> check("10000",
            "(letrec ((mk (lambda (n l) (if (eq? n 0) l (mk (sub n 1) (cons n l)))))"
            + " (len (lambda (l) (if (null? l) 0 (add 1 (len (rest l)))))))"
            + " (len (mk 10000 nil)))"));
        check("3", "(apply add (quote (1 2)))");
        // The handler gets the thrown tag oops and the value 5. When nothing is thrown,
        // catch-and-apply returns the value, 4, without calling cons.
        check("(oops 5)", "(catch-and-apply (throw (quote oops) 5) (lambda (n v) (cons n (cons v nil))))");
        check("4", "(catch-and-apply 4 cons)");
        // The combinator made from quote survives printing and reading back. The expected 3 shows
        // that with mask 0 its argument (add 1 2) is evaluated before quote receives it.
        check("3", "((read-from-string (write-to-string (make-combinator quote 0))) (add 1 2))");
        // The result must be a list of six numbers whose first is above 2000.
        Sexpression now = eval("(get-date-and-time)");
        assertEquals(6, lisp.List.length((lisp.List) now));
        assertTrue(((Rational) ((lisp.List) now).first()).compareTo(new Rational(2000)) > 0);
    }

    @Test
    void splitWorkOverSeveralGos() throws CannotEvalException {
        // split cuts 1 to 9 into *thread-count* parts. go starts a future for each part that
        // squares its elements, await-future collects the results in list order, and unsplit joins
        // them back into one list.
        check("(1 4 9 16 25 36 49 64 81)",
              "(letrec ((map (lambda (f l) (if (null? l) nil (cons (f (first l)) (map f (rest l)))))))"
              + " (unsplit (map (lambda (f) (await-future f))"
              + " (map (lambda (part) (go nil (quote (map (lambda (x) (times x x)) part))))"
              + " (split (quote (1 2 3 4 5 6 7 8 9)) *thread-count*)))))");
    }

    @Test
    void wrongArgumentsFailWithError() throws CannotEvalException {
        // A frozen one-dimensional array of size 2, used by the subscript and set cases.
        eval("(setq frozen (freeze (make-array (quote (2)))))");
        // Pairs of an expression and the start of its error message. 4294967296 is 2^32, beyond
        // the int range, and 4294967297 keeps 1 in its low 32 bits, which would be in range for
        // frozen, yet it must still be out of bounds. 65536 × 65536 is 2^32 elements.
        String[][] cases = {
            {"(add 1 \"x\")", "\"x\" is not a number in add"},
            {"(gcd 1/2 2)", "argument must be an integer"},
            {"(ash 1 1/2)", "argument must be an integer"},
            {"(ash 1 4294967296)", "shift count is out of range"},
            {"(less? 1 \"a\")", "cannot compare 1 with \"a\" in less?"},
            {"(random 0)", "argument must be a positive integer"},
            {"(approximate 1 -1)", "number of digits must be a non-negative integer"},
            {"(approximate 1/3 4294967296)", "number of digits is out of range"},
            {"(assoc 1 nil)", "1 is not a atom in assoc"},
            {"(unsplit (quote (1)))", "1 is not a list in unsplit"},
            {"(code-char 65536)", "no character for 65536 in code-char"},
            {"(string-upcase 1)", "1 is not a string in string-upcase"},
            {"(substring \"abc\" 2 4)", "bounds 2 and 4 are out of range in substring"},
            {"(regexp-matches \"(\" \"x\")", "malformed regular expression \"(\" in regexp-matches"},
            {"(read-from-string \"(1 2\")", "syntax error in \"(1 2\" in read-from-string"},
            {"(base64-decode \"#\")", "malformed base64 in \"#\""},
            {"(array-dimensions nil)", "null is not a array in array-dimensions"},
            {"(make-array (quote (65536 65536)))", "array is too large in make-array"},
            {"(get-array-element frozen (quote (2)))", "subscript is out of bounds"},
            {"(get-array-element frozen (quote (4294967297)))", "subscript is out of bounds"},
            {"(set-array-element frozen (quote (0)) 1)", "array "},
            {"(assign (make-hash-table) (make-hash-table) 1)", "key "},
            {"(at 1 2)", "1 is not a array, hash-table or instance in at"},
            {"(apply 1 nil)", "1 is not a function in apply"},
            {"(apply cons (quote (1)))", "wrong number of arguments (1) for cons in apply"},
            {"(sequential 1)", "1 is not a list in sequential"},
            {"(letrec (1) 2)", "(1) are not well-formed bindings in letrec"},
            {"(catch-and-apply 1 first)", "first is not a function of two arguments in catch-and-apply"},
            {"(make-combinator cons 1/2)", "quote mask must be a non-negative integer"},
            {"(throw 1 2)", "1 is not a atom in throw"},
            {"(setq 1 2)", "1 is not a atom in setq"},
        };
        // Every case must throw a CannotEvalException tagged error whose value is Chars; only the
        // prefix is compared, so "array " and "key " check just the first word.
        for (String[] c : cases) {
            CannotEvalException e = assertThrows(CannotEvalException.class, () -> eval(c[0]), c[0]);
            assertEquals("error", e.getSymbol().getName(), c[0]);
            String message = ((Chars) e.getSexpression()).getString();
            assertTrue(message.startsWith(c[1]), c[0] + " gave " + message);
        }
    }
}
