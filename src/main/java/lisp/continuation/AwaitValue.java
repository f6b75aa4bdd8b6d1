package lisp.continuation;

import java.util.concurrent.CountDownLatch;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.Symbol;

/**
 * This is a special continuation intended to be used from 'outside' the lisp evaluator
 * i.e. from Java code to get hold of the result of an eval asynchronously.
 */

public final class AwaitValue
    implements SuccessContinuation, FailureContinuation {

    private final CountDownLatch latch;
    private volatile Result result;

    public AwaitValue() {
        latch = new CountDownLatch(1);
    }

    public void succeed(Sexpression value) {
        synchronized(this) {
            // First outcome wins. A later succeed or fail is dropped, so the latch counts down
            // once and the result never changes.
            if (result != null) return;
            result = new Result(value);
        }
        
        latch.countDown();
    }

    /**
     * Ends the continuation chain, so a trace walk stops here.
     */
    public SuccessContinuation getNext() {
        return null;
    }

    public void fail(Symbol name, Sexpression value) {
        synchronized (this) {
            if (result != null) return;
            result = new Result(name, value);
        }
        
        latch.countDown();
    }

    public boolean isWaiting() {
        return result == null;
    }

    public Sexpression getValue() throws CannotEvalException {

        try {
            // Blocks until succeed or fail has run. A failure is rethrown by Result.
            latch.await();
            return result.getValue();
        } catch (InterruptedException ex) {
            throw new CannotEvalException("interrupted");
        }
    }

}
