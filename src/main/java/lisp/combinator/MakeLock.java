/*
 * Creates a new Lock on each call and takes no arguments.
 */
package lisp.combinator;

import lisp.Lock;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Erstellt Sperren.
 */
public final class MakeLock extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MakeLock() {
        super(0, 0);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument) {
        // Each call returns a distinct Lock object, so two make-lock calls never give the same
        // lock.
        return new Lock();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "make-lock";
    }
}
