/*
 * Checks the Lisp concurrency built-ins and what lies beneath them: locks, buffered and unbuffered
 * channels with timeouts and closing, go futures, a receive that races with a send, and the
 * runners' local task stack. Most tests evaluate text in a child of the top-level environment.
 * They use start to put an evaluation on a new thread when it must block while the test goes on.
 * The class-level 20-second timeout ends any test that hangs. The last two tests work below the
 * Lisp level: one drives Channel and ChannelJunction with a hand-made RunnableQueue, the other
 * reaches ArrayStack by reflection.
 */
package lisp.combinator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import lisp.CannotEvalException;
import lisp.Channel;
import lisp.Chars;
import lisp.Closure;
import lisp.Rational;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.concurrent.RunnableQueueFactory;
import lisp.continuation.AwaitValue;
import lisp.environment.Environment;
import lisp.junction.ChannelJunction;
import lisp.parser.Parser;

@Timeout(20)
class ConcurrencyTest {

    private final Environment environment = new Environment(EnvironmentFactory.createEnvironment());

    private Sexpression eval(String text) throws CannotEvalException {
        return new Closure(environment, new Parser(environment, text, 0).getSexpression()).eval();
    }

    /** Evaluates on a thread of its own, so the caller can go on meanwhile. */
    private CompletableFuture<Sexpression> start(String text) {
        // CannotEvalException is wrapped in RuntimeException, so a failure appears as the cause of
        // the ExecutionException's cause.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return eval(text);
            } catch (CannotEvalException e) {
                throw new RuntimeException(e);
            }
        }, runnable -> new Thread(runnable).start());
    }

    @Test
    void lockRunsHoldersOneAfterTheOther() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // hold records entry and exit around a 200 ms sleep and returns its argument, the lock, so
        // release-lock gets it back.
        environment.add(false, Symbol.createSymbol("hold"), new TypeCheckCombinator(0, 1) {
            @Override
            public Sexpression apply(Environment ignored, Sexpression[] arguments) {
                events.add("in");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                events.add("out");
                return arguments[0];
            }
        });
        eval("(setq l (make-lock))");
        // Both threads run this text. The check requires "in" and "out" to alternate, so the
        // second holder enters only after the first has released l.
        String text = "(if (acquire-lock l) (release-lock (hold l)) nil)";
        CompletableFuture<Sexpression> first = start(text);
        CompletableFuture<Sexpression> second = start(text);
        first.get();
        second.get();
        assertEquals(List.of("in", "out", "in", "out"), events);
    }

    @Test
    void bufferedValuesArriveInOrder() throws CannotEvalException {
        // A buffer of 3 lets the three sends complete with no receiver, and the receives give 1, 2
        // and 3 in that order.
        eval("(setq c (make-channel 3))");
        eval("(send-on-channel c 1)");
        eval("(send-on-channel c 2)");
        eval("(send-on-channel c 3)");
        for (int i = 1; i <= 3; i++) {
            assertEquals(new Rational(i), eval("(receive-from-channels (cons c nil) nil)"));
        }
    }

    @Test
    void receiveTimesOut() throws Exception {
        eval("(setq c (make-channel 0))");
        long start = System.currentTimeMillis();
        // With no buffer and no sender, a timeout of 300 gives nil after at least 300 ms, so the
        // timeout is in milliseconds; a timeout of 0 also gives nil.
        assertNull(eval("(receive-from-channels (cons c nil) 300)"));
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertNull(eval("(receive-from-channels (cons c nil) 0)"));
        // a timeout beyond the long range still waits
        CompletableFuture<Sexpression> receiver = start("(receive-from-channels (cons c nil) 18446744073709551616)");
        // The receiver must still be waiting; closing c then ends the wait with nil.
        Thread.sleep(200);
        assertFalse(receiver.isDone());
        eval("(close-channel c)");
        assertNull(receiver.get());
    }

    @Test
    void closingWakesReceiversAndFailsWaitingSenders() throws Exception {
        eval("(setq c (make-channel 1))");
        eval("(setq d (make-channel 0))");
        // A receive over two channels: closing c alone leaves it waiting because d is still open,
        // and once both are closed it gives nil.
        CompletableFuture<Sexpression> receiver = start("(receive-from-channels (cons c (cons d nil)) nil)");
        eval("(close-channel c)");
        Thread.sleep(200);
        assertFalse(receiver.isDone());
        eval("(close-channel d)");
        assertNull(receiver.get());
        eval("(setq e (make-channel 0))");
        // A send on the unbuffered e waits with no receiver, and closing e fails it with "channel
        // is closed".
        CompletableFuture<Sexpression> sender = start("(send-on-channel e 2)");
        Thread.sleep(200);
        eval("(close-channel e)");
        ExecutionException failure = assertThrows(ExecutionException.class, sender::get);
        assertEquals(new Chars("channel is closed"),
                     ((CannotEvalException)failure.getCause().getCause()).getSexpression());
    }

    @Test
    void closedChannelStillGivesBufferedValues() throws CannotEvalException {
        // The buffer keeps 7 after the close. A new send fails, the first receive still gives 7,
        // and the next gives nil.
        eval("(setq c (make-channel 1))");
        eval("(send-on-channel c 7)");
        eval("(close-channel c)");
        assertThrows(CannotEvalException.class, () -> eval("(send-on-channel c 8)"));
        assertEquals(new Rational(7), eval("(receive-from-channels (cons c nil) nil)"));
        assertNull(eval("(receive-from-channels (cons c nil) nil)"));
    }

    @Test
    void futureGivesValueOrFailure() throws CannotEvalException {
        assertEquals(new Rational(3), eval("(await-future (go nil (quote (add 1 2))))"));
        // The failure of (first 5) is kept in the future, so every await-future raises the same
        // error again.
        eval("(setq f (go nil (quote (first 5))))");
        CannotEvalException e = assertThrows(CannotEvalException.class, () -> eval("(await-future f)"));
        assertEquals(new Chars("5 is not a list in first"), e.getSexpression());
        e = assertThrows(CannotEvalException.class, () -> eval("(await-future f)"));
        assertEquals(new Chars("5 is not a list in first"), e.getSexpression());
    }

    @Test
    void receiveThatTimesOutWhileAValueArrivesContinuesOnce() {
        Channel c = new Channel(0);
        // The queue counts every add. poll never gives work back, so the scheduled runnables are
        // counted but never run. The first add sends 1 on c through a passive queue, so the send
        // arrives while the receive's timeout is still scheduling.
        AtomicInteger scheduled = new AtomicInteger();
        RunnableQueue queue = new RunnableQueue() {
            @Override
            public void add(Runnable runnable) {
                // a send crosses the receive while its timeout is still scheduling the continuation
                if (scheduled.incrementAndGet() == 1) {
                    c.send(RunnableQueueFactory.createPassiveRunnableQueue(), new Rational(1),
                           new AwaitValue(), new AwaitValue());
                }
            }

            @Override
            public Runnable poll() {
                return null;
            }

            @Override
            public boolean isPassive() {
                return true;
            }
        };
        ChannelJunction.receive(queue, List.of(c), 0, new AwaitValue(), new AwaitValue());
        // The crossing send must not lead to a second add: the receive continues once.
        assertEquals(1, scheduled.get());
    }

    /** Calls a method of the runners' local task stack, which is not visible from here. */
    private static Object call(Object stack, String name, Object... arguments) throws Exception {
        // Matches by name only and calls the first declared method found with that name, after
        // making it accessible.
        for (Method method : stack.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(stack, arguments);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void localTaskStackKeepsItsEndsWhenItGrowsAfterWrapping() throws Exception {
        // ArrayStack is created through its no-argument constructor by reflection.
        Constructor<?> constructor = Class.forName("lisp.concurrent.ArrayStack").getDeclaredConstructor();
        constructor.setAccessible(true);
        Object stack = constructor.newInstance();
        // After 32 pushes at the front, 0 is at the back and 31 at the front. One removal at the
        // back and two more pushes leave 33 items, whose ends must still be 1 at the back and 33,
        // then 32, at the front.
        for (int i = 0; i < 32; i++) {
            call(stack, "addFirst", i);
        }
        assertEquals(0, call(stack, "removeLast"));
        call(stack, "addFirst", 32);
        call(stack, "addFirst", 33);
        assertEquals(1, call(stack, "removeLast"));
        assertEquals(33, call(stack, "removeFirst"));
        assertEquals(32, call(stack, "removeFirst"));
    }
}
