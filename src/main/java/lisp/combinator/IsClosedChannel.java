/*
 * Predicate closed-channel?: takes one channel argument and maps its isClosed flag to t or nil
 * through createBoolean.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Channel;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet, ob ein Kanal geschlossen ist.
 */
public final class IsClosedChannel extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsClosedChannel() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Channel channel = getChannel(argument, 0);
        // The answer reflects the channel's state at the moment of the call and is not tracked
        // afterwards.
        return createBoolean(channel.isClosed());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "closed-channel?";
    }
}
