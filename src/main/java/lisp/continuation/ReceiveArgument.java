package lisp.continuation;

import java.util.concurrent.atomic.AtomicInteger;

import lisp.Function;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.environment.Environment;

/**
 * Receives the value of one argument of a call. The arguments of a call share one array and one
 * counter of values still to come; the last value to arrive applies the function.
 */
public final class ReceiveArgument
    implements SuccessContinuation {

    private final Function function;
    private final Sexpression[] arguments;
    private final int position;
    private final AtomicInteger pending;

    private final RunnableQueue runnablequeue;
    private final Environment environment;
    private final SuccessContinuation succeed;
    private final FailureContinuation fail;

    public ReceiveArgument(Function function,
                           Sexpression[] arguments,
                           int position,
                           AtomicInteger pending,
                           RunnableQueue runnablequeue,
                           Environment environment,
                           SuccessContinuation succeed,
                           FailureContinuation fail) {

        this.function = function;
        this.arguments = arguments;
        this.position = position;
        this.pending = pending;

        this.runnablequeue = runnablequeue;
        this.environment = environment;
        this.succeed = succeed;
        this.fail = fail;
    }

    public void succeed(Sexpression value) {

        arguments[position] = value;

        if (pending.decrementAndGet() == 0) {
            // Queued, not called: values returning up a deep recursion would otherwise nest one
            // Java call per level and overflow the stack.
            runnablequeue.add(() -> function.apply(runnablequeue, environment, arguments, succeed, fail));
        }
    }

    public Sexpression getFunction() {
        return function;
    }

    /**
     * The continuation of the call whose argument this is, so a trace walk goes up the calls.
     */
    public SuccessContinuation getNext() {
        return succeed;
    }

}
