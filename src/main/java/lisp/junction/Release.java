package lisp.junction;

/**
 * One release token of a lock: it lets exactly one acquirer through.
 */
final class Release extends Flow {

    private final LockJunction junction;
    private boolean done;

    Release(LockJunction junction) {
        this.junction = junction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void crossWith(final Flow flow) {
        // The acquirer continues with the lock itself as its value.
        if (flow instanceof Acquire) {
            Acquire acquire = (Acquire)flow;
            acquire.continueWith(null, junction);
            done = true;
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
