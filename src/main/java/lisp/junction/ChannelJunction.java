package lisp.junction;

import java.util.Collection;
import java.util.LinkedList;

import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * A channel: values sent on it are received in the order they were sent. Up to capacity values
 * wait in its buffer without holding up their senders.
 */
public abstract class ChannelJunction extends Junction {

    private final int capacity;

    /**
     * Constructs a ChannelJunction instance.
     *
     * @param capacity the number of values that may be buffered
     */
    protected ChannelJunction(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Sends a value; next continues with it once it is buffered or received.
     */
    public final void send(RunnableQueue queue, Sexpression value,
                           SuccessContinuation next, FailureContinuation fail)
    {
        add(new Send(queue, value, next, fail));
    }

    /**
     * Receives the first value sent on any of the channels. next continues with null once the
     * timeout in milliseconds has run out or all channels are closed; Long.MAX_VALUE waits
     * without a timeout.
     */
    public static void receive(RunnableQueue queue, Collection<? extends ChannelJunction> channels,
                               long timeout, SuccessContinuation next, FailureContinuation fail)
    {
        Receive receive = new Receive(queue, next, fail, timeout, channels.size());
        for (ChannelJunction channel : channels) {
            channel.add(receive);
        }
        receive.enrollForTimeout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void crossed(LinkedList<Flow> pending) {
        // The oldest pending sends fill the buffer, so their senders go on.
        int buffered = 0;
        for (Flow flow : pending) {
            if (buffered < capacity && flow instanceof Send) {
                ((Send)flow).buffer();
                buffered++;
            }
        }
    }
}
