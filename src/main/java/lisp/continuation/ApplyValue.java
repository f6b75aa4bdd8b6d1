package lisp.continuation;

import java.util.concurrent.atomic.AtomicInteger;

import lisp.Chars;
import lisp.Constant;
import lisp.Function;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.environment.Environment;

/**
 * Receives the value of a call's operator and applies it to the call's arguments.
 */
public final class ApplyValue
    implements SuccessContinuation {

    private final static Symbol ERROR = Symbol.createSymbol("error");

    private final RunnableQueue runnablequeue;
    private final Environment environment;
    private final List arguments;
    private final SuccessContinuation succeed;
    private final FailureContinuation fail;

    public ApplyValue(RunnableQueue runnablequeue,
                      Environment environment,
                      List arguments,
                      SuccessContinuation succeed,
                      FailureContinuation fail) {

        this.runnablequeue = runnablequeue;
        this.environment = environment;
        this.arguments = arguments;
        this.succeed = succeed;
        this.fail = fail;
    }

    /**
     * A macro gets the argument forms as they are, and its result is evaluated here. Otherwise
     * quoted positions and constants are passed as they are, and the other arguments are
     * evaluated, all queued at once; the last value to arrive applies the function.
     */
    public void succeed(Sexpression value) {

        if (!(value instanceof Function)) {
            fail("not a function " + value, succeed);
            return;
        }

        final Function function = (Function)value;
        final int count = List.length(arguments);

        if (!function.acceptsArgumentCount(count)) {
            // The called function heads the trace: "wrong number of arguments 2 in f in g".
            fail("wrong number of arguments " + count,
                 new ReceiveArgument(function, null, 0, null,
                                     runnablequeue, environment, succeed, fail));
            return;
        }

        final Sexpression[] values = new Sexpression[count];
        List list = arguments;

        for (int position = 0; position < count; position++) {
            values[position] = list.first();
            list = list.rest();
        }

        if (function.isMacro()) {
            function.apply(runnablequeue, environment, values,
                           new EvalValue(runnablequeue, environment, succeed, fail), fail);
            return;
        }

        // One more than the arguments to evaluate, so that no value applies the function before
        // all of them are queued.
        final AtomicInteger pending = new AtomicInteger(1);

        for (int position = 0; position < count; position++) {

            final Sexpression form = values[position];

            if (function.mustBeQuoted(position) || Constant.isConstant(form)) {
                continue;
            }

            pending.incrementAndGet();
            form.enQueueEvaluator
                (runnablequeue, environment,
                 new ReceiveArgument(function, values, position, pending,
                                     runnablequeue, environment, succeed, fail),
                 fail);
        }

        if (pending.decrementAndGet() == 0) {
            function.apply(runnablequeue, environment, values, succeed, fail);
        }
    }

    private void fail(String message, SuccessContinuation start) {
        final TraceBuilder builder = new TraceBuilder(ERROR, new Chars(message), start);
        builder.build();
        builder.invoke(fail);
    }

    public SuccessContinuation getNext() {
        return succeed;
    }

}
