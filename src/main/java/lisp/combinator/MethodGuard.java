/*
 * Lisp primitive method-guard: takes one GuardedMethod and returns what its getGuard holds.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.GuardedMethod;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Guards einer Methode für generische Funktionen.
 */
public final class MethodGuard extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MethodGuard() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // Pairs with method-specializers, which reads the specializers from the same kind of
        // argument.
        GuardedMethod method = getMethod(argument, 0);
        return method.getGuard();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "method-guard";
    }
}
