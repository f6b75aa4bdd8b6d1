/*
 * Checks that Symbol.createSymbol returns one instance per exact, case-sensitive name on any
 * thread, and that Environment finds bindings whose symbols fall into edge cases of its slot
 * table.
 */
package lisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import lisp.concurrent.RunnableQueueFactory;
import lisp.environment.Environment;
import org.junit.jupiter.api.Test;

class SymbolTest {

    @Test
    void oneInstancePerNameOnEveryThread() throws Exception {
        // Created first on a pool thread, then asked for with a distinct String of the same text;
        // both calls must give one instance.
        Symbol other = CompletableFuture.supplyAsync(() -> Symbol.createSymbol("interned")).get();
        assertSame(other, Symbol.createSymbol(new String("interned")));
        assertTrue(Symbol.createSymbol("A") != Symbol.createSymbol("a"));
    }

    @Test
    void evaluatesToItsBindingEvenWithANegativeStringHash() throws Exception {
        // "polygenelubricants".hashCode() is Integer.MIN_VALUE
        Symbol symbol = Symbol.createSymbol("polygenelubricants");
        // A hash of Integer.MIN_VALUE stays negative even under Math.abs, so the symbol's own hash
        // must be non-negative. It is then evaluated through a passive queue.
        assertTrue(symbol.hashCode() >= 0);
        Environment environment = new Environment();
        environment.add(false, symbol, new Chars("value"));
        Closure closure = new Closure(RunnableQueueFactory.createPassiveRunnableQueue(), environment, symbol);
        assertEquals(new Chars("value"), closure.eval());
    }

    @Test
    void nameOfAValueInTheLastSlotIsFound() throws Exception {
        // "=".hashCode() is 61, the last of the 62 slots of a new environment
        Symbol symbol = Symbol.createSymbol("=");
        Environment environment = new Environment();
        environment.add(false, symbol, new Chars("value"));
        // inverseAt must find the symbol bound to an equal value even when it sits in the last
        // slot.
        assertSame(symbol, environment.inverseAt(new Chars("value")));
    }
}
