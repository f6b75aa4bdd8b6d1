/*
 * Evaluates small Lisp expressions through Closure in an environment that holds only the
 * combinators bound in the constructor. The tests cover lambda application, closures over outer
 * parameters, macros, method dispatch, error messages and stopping a running evaluation. Each text
 * goes through Parser into one s-expression, and a new Closure over the shared environment
 * evaluates it. Later evaluations in a test therefore see what earlier setq calls bound, while
 * JUnit gives each test a fresh instance and so a fresh environment. check compares printed forms,
 * and assertError compares the error symbol and message.
 */
package lisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import lisp.combinator.AllocateInstance;
import lisp.combinator.Cons;
import lisp.combinator.DefMethod;
import lisp.combinator.First;
import lisp.combinator.IsNull;
import lisp.combinator.Lambda;
import lisp.combinator.Mlambda;
import lisp.combinator.Quote;
import lisp.combinator.Setq;
import lisp.combinator.TypeCheckCombinator;
import lisp.environment.Environment;
import lisp.parser.Parser;

class ClosureTest {

    /** A bare environment with only the combinators the tests use. */
    private final Environment environment = new Environment();

    ClosureTest() {
        bind("cons", new Cons());
        bind("first", new First());
        bind("quote", new Quote());
        bind("null?", new IsNull());
        bind("setq", new Setq());
        bind("lambda", new Lambda());
        bind("mlambda", new Mlambda());
        bind("defmethod", new DefMethod());
        bind("allocate-instance", new AllocateInstance());
    }

    private void bind(String name, Sexpression value) {
        // Binding by name works because createSymbol returns one instance per name, as SymbolTest
        // checks; the false flag is passed to Environment.add as given.
        environment.add(false, Symbol.createSymbol(name), value);
    }

    private Sexpression eval(String text) throws CannotEvalException {
        // Only the first s-expression of the text is parsed and evaluated.
        return new Closure(environment, new Parser(environment, text, 0).getSexpression()).eval();
    }

    private void check(String expected, String expression) throws CannotEvalException {
        // The expression is the assertion message, so a failure names its input.
        assertEquals(expected, String.valueOf(eval(expression)), expression);
    }

    @Test
    void lambdaApplication() throws CannotEvalException {
        // x is 1 and y is nil, and (cons 1 nil) prints as (1).
        check("(1)", "((lambda (x y) (cons x y)) 1 nil)");
    }

    @Test
    void nestedLambdasCloseOverOuterParameters() throws CannotEvalException {
        // Each inner lambda is returned and applied in turn, still seeing the x and y of the calls
        // that made it, so 1, 2 and 3 end up in one list.
        check("(1 2 3)", "((((lambda (x) (lambda (y) (lambda (z) (cons x (cons y (cons z nil)))))) 1) 2) 3)");
        // adder returns a new closure on each call, and one and two each keep their own x, so (one
        // nil) gives (1) and (two nil) gives (2).
        eval("(setq adder (lambda (x) (lambda (y) (cons x y))))");
        eval("(setq one (adder 1))");
        eval("(setq two (adder 2))");
        check("((1) (2))", "(cons (one nil) (cons (two nil) nil))");
    }

    @Test
    void macroGetsFormsAndResultIsEvaluatedInCallersEnvironment() throws CannotEvalException {
        // a is bound only in the caller, and (quote (b)) reaches the macro unevaluated
        check("(1 b)", "((lambda (a) ((mlambda (forms) (cons (quote cons) forms)) a (quote (b)))) 1)");
        // Bound by setq, the macro works the same way: kons receives the forms a and nil
        // unevaluated and returns (cons a nil), which is then evaluated where a is 2.
        eval("(setq kons (mlambda (forms) (cons (quote cons) forms)))");
        check("(2)", "((lambda (a) (kons a nil)) 2)");
    }

    @Test
    void defmethodDispatchesOnClassAndGuard() throws CannotEvalException {
        // kind gets a fallback for any x guarded by x itself and two methods for point instances
        // guarded by (null? p) and p. An instance fails the first point guard and picks the
        // second, 5 matches only the fallback, and nil fails the fallback's guard, so nothing
        // applies.
        bind("point", new SimpleClass(Symbol.createSymbol("point"), null, true));
        eval("(defmethod kind (x) x (quote thing))");
        eval("(defmethod kind ((p point)) (null? p) (quote never))");
        eval("(defmethod kind ((p point)) p (quote point))");
        check("point", "(kind (allocate-instance point))");
        check("thing", "(kind 5)");
        assertError("no applicable method in kind", "(kind nil)");
    }

    private void assertError(String message, String expression) {
        // An evaluation error is a CannotEvalException whose symbol is error and whose value is
        // the message as Chars.
        CannotEvalException e = assertThrows(CannotEvalException.class, () -> eval(expression));
        assertEquals(Symbol.createSymbol("error"), e.getSymbol());
        assertEquals(new Chars(message), e.getSexpression());
    }

    @Test
    void errorsNameTheFunctionChain() throws CannotEvalException {
        // f and g both apply first to a number. In each message f comes before g, since f's call
        // is evaluated as g's argument.
        eval("(setq f (lambda (x) (cons x (first x))))");
        eval("(setq g (lambda (x) (cons x (first x))))");
        assertError("wrong number of arguments 2 in f in g", "(g (f 1 2))");
        assertError("unbound symbol y in f in g", "(g (f y))");
        assertError("not a function 5 in f in g", "(g (f (5 1)))");
        // A simple lambda, inlined, is left out like the built-ins it calls.
        eval("(setq s (lambda (x) (cons x x)))");
        assertError("wrong number of arguments 2 in g", "(g (s 1 2))");
        // h passes three arguments to cons. The message ends at cons, with h left out like s.
        eval("(setq h (lambda (x) (cons x x x)))");
        assertError("wrong number of arguments 3 in cons", "(h 1)");
    }

    /** Runs on a thread of its own, so the caller can go on meanwhile. */
    private static <T> CompletableFuture<T> start(Callable<T> callable) {
        // Checked exceptions are wrapped in RuntimeException, so a failure reaches get as an
        // ExecutionException whose cause's cause is the original. The executor starts a new thread
        // for every task.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, runnable -> new Thread(runnable).start());
    }

    @Test
    void stopIsNotHeldUpByACallerWaitingForTheValue() throws Exception {
        // started signals that hold has begun. release keeps hold blocked until the finally block
        // counts it down.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        bind("hold", new TypeCheckCombinator(0, 0) {
            @Override
            public Sexpression apply(Environment ignored, Sexpression[] arguments) {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        });
        Closure closure = new Closure(environment, new Parser(environment, "(hold)", 0).getSexpression());
        closure.setStoppable();
        // The first eval blocks inside hold. A second eval of the same closure then waits for its
        // value, and the sleep gives it time to begin waiting.
        start(closure::eval);
        started.await();
        CompletableFuture<Sexpression> waiting = start(closure::eval);
        Thread.sleep(200);
        try {
            // stop runs on a thread of its own with a five-second limit, so a stop held up by the
            // waiting caller ends in a TimeoutException. release is counted down in finally either
            // way, so hold can return.
            start(() -> { closure.stop(); return null; }).get(5, TimeUnit.SECONDS);
        } finally {
            release.countDown();
        }
        // The waiting caller gets the evaluation stopped error, wrapped once by start and once by
        // the future.
        ExecutionException failure = assertThrows(ExecutionException.class, waiting::get);
        assertEquals(new Chars("evaluation stopped"), ((CannotEvalException)failure.getCause().getCause()).getSexpression());
    }
}
