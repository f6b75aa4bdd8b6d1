package lisp.combinator;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.LinkedList;

import lisp.CannotEvalException;
import lisp.Channel;
import lisp.Combinator;
import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;
import lisp.junction.ChannelJunction;

/**
 * <i>receive-from-channels</i>-Kombinator: (receive-from-channels channels timeout) continues with
 * the first value sent on any of the channels, or with nil once the timeout in milliseconds has
 * run out or every channel is closed. A nil timeout waits without limit. No thread waits
 * meanwhile.
 */
public final class ReceiveFromChannels extends Combinator {

    /**
     * Einzige Instanz.
     */
    public ReceiveFromChannels() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public void apply(
            RunnableQueue queue, Environment environment, Sexpression[] argument,
            SuccessContinuation c, FailureContinuation fc) {
        if (argument[0] != null && !(argument[0] instanceof List)) {
            fail(argument[0], "list", c, fc);
            return;
        }
        if (argument[1] != null && !(argument[1] instanceof Rational)) {
            fail(argument[1], "number", c, fc);
            return;
        }
        LinkedList<Channel> channels = new LinkedList<>();
        if (argument[0] != null) {
            Iterator<Sexpression> iterator = ((List)argument[0]).elementIterator();
            while (iterator.hasNext()) {
                Sexpression element = iterator.next();
                if (!(element instanceof Channel)) {
                    fail(element, "channel", c, fc);
                    return;
                }
                channels.add((Channel)element);
            }
        }
        long timeout = Long.MAX_VALUE;
        if (argument[1] != null) {
            // Held within the long range, so a huge timeout waits instead of wrapping around.
            BigInteger milliseconds = ((Rational)argument[1]).bigIntegerValue();
            timeout = milliseconds.bitLength() < Long.SIZE
                    ? milliseconds.longValue() : milliseconds.signum() * Long.MAX_VALUE;
        }
        ChannelJunction.receive(queue, channels, timeout, c, fc);
    }

    /**
     * Fails with "argument is not a type in receive-from-channels" and its trace.
     */
    private void fail(Sexpression argument, String type,
                      SuccessContinuation c, FailureContinuation fc) {
        TraceBuilder builder = new TraceBuilder(
                new CannotEvalException(argument + " is not a " + type + " in " + this), c);
        builder.build();
        builder.invoke(fc);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "receive-from-channels";
    }
}
