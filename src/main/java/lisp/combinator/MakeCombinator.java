package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Erzeugt aus einem Kombinator einen mit anderer Quotierung.
 */
public final class MakeCombinator extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MakeCombinator() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        final TypeCheckCombinator combinator = getTypeCheckCombinator(argument, 0);
        Rational mask = getRational(argument, 1);
        if (!mask.isInteger() || mask.isNegative()) {
            throw new CannotEvalException("quote mask must be a non-negative integer");
        }

        // Bit n of the mask quotes argument n: (make-combinator assign 2) is assign with its key
        // left unevaluated. Everything else, errors included, is the original combinator's.
        final String name = "#.(make-combinator " + combinator + " " + mask + ")";
        return new TypeCheckCombinator(mask.intValue(), combinator.getParameterCount()) {
            @Override
            public Sexpression apply(Environment environment, Sexpression[] arguments)
                    throws CannotEvalException {
                return combinator.apply(environment, arguments);
            }

            /**
             * Read back, the name makes the same combinator again; a remote place resolves it to
             * its own.
             */
            @Override
            public String toString() {
                return name;
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "make-combinator";
    }
}
