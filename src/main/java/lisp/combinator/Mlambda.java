package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Mlambda-Kombinator: erzeugt ein Makro.
 */
public final class Mlambda extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Mlambda() {
        // Mask 3 quotes both arguments, so the parameter list and body arrive unevaluated.
        super(3, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(
            Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        List parameters = getList(argument, 0);
        Sexpression body = getSexpression(argument, 1);

        // The one parameter receives the list of argument forms.
        if (List.length(parameters) != 1) {
            throw new CannotEvalException(
                    createErrorMessage("list of one parameter", parameters));
        }

        lisp.compiler.Compiler compiler =
                new lisp.compiler.Compiler(parameters, body, environment);
        compiler.compile();
        Sexpression compiledBody = compiler.getResult();

        return new lisp.Mlambda(parameters, body, compiledBody, environment);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "mlambda";
    }
}
