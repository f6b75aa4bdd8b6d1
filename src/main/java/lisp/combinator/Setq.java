package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Bindet ein Symbol an einen Wert.
 */
public final class Setq extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Setq() {
        // Mask 1 quotes the name; the value arrives evaluated.
        super(1, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        Symbol name = getSymbol(argument, 0, false);
        Sexpression value = getSexpression(argument, 1);
        // The nearest binding is changed; an unbound name is bound here, and a name of the frozen
        // top level is shadowed just inside it.
        environment.add(true, name, value);
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "setq";
    }
}
