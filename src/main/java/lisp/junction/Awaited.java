/*
 * Flow carrying a future's result: a null name means success, otherwise the name and value go to
 * the failure continuation.
 */
package lisp.junction;

import lisp.Sexpression;
import lisp.Symbol;

final class Awaited extends Flow {

    private final Symbol name;
    private final Sexpression value;
    private boolean done;

    Awaited(Symbol name, Sexpression value) {
        this.name = name;
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void crossWith(final Flow flow) {
        // An Await receives the result; crossing another Awaited only marks that other one done,
        // not this one.
        if (flow instanceof Await) {
            Await await = (Await)flow;
            await.continueWith(name, value);
        } else if (flow instanceof Awaited) {
            Awaited post = (Awaited)flow;
            post.done = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        return done;
    }
}
