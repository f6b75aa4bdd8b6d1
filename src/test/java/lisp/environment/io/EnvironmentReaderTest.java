/*
 * Checks EnvironmentReader against a hand-built environment holding only cons, quote and setq.
 * Forms of one text run in order, a read-time #. form sees bindings made by earlier forms, setq
 * still rebinds a global after the root is frozen, and a syntax error, a failed form or a missing
 * resource ends reading with an exception.
 */
package lisp.environment.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import lisp.CannotEvalException;
import lisp.Symbol;
import lisp.combinator.Cons;
import lisp.combinator.Quote;
import lisp.combinator.Setq;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;

class EnvironmentReaderTest {

    private final Environment environment = new Environment();
    private final EnvironmentReader reader = new EnvironmentReader(environment);

    EnvironmentReaderTest() {
        environment.add(false, Symbol.createSymbol("cons"), new Cons());
        environment.add(false, Symbol.createSymbol("quote"), new Quote());
        environment.add(false, Symbol.createSymbol("setq"), new Setq());
    }

    private String at(String name) throws NotBoundException {
        return String.valueOf(environment.at(Symbol.createSymbol(name)));
    }

    @Test
    void formsAreEvaluatedInOrderAndReadTimeFormsSeeEarlierOnes() throws Exception {
        // #.one is read while the second form is parsed, which works only because the first form
        // has already run, so two becomes (2 1).
        reader.readFrom("#| pairs |# (setq one (cons 1 nil))\n nil\n"
                        + "(setq two (cons 2 (quote #.one))) #| end |#  ");
        assertEquals("(1)", at("one"));
        assertEquals("(2 1)", at("two"));
    }

    @Test
    void setqOfAGlobalInAFrozenRootRebindsIt() throws Exception {
        reader.readFrom("(setq g 1)");
        environment.freeze();
        reader.readFrom("(setq g 2)");
        assertEquals("2", at("g"));
    }

    @Test
    void syntaxErrorOrFailedFormEndsReading() {
        assertThrows(CannotEvalException.class, () -> reader.readFrom("(setq a 1) )"));
        assertThrows(CannotEvalException.class, () -> reader.readFrom("(setq b (cons 1))"));
        assertThrows(CannotEvalException.class, () -> reader.readFrom("(setq c #.(cons 1))"));
        assertThrows(IOException.class,
                     () -> reader.readFromResource(EnvironmentReaderTest.class, "missing.lisp", "UTF-8"));
    }
}
