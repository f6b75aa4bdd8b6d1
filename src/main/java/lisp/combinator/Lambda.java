package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.compiler.LambdaFactory;
import lisp.environment.Environment;

/**
 * Lambda-Kombinator.
 */
public final class Lambda extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Lambda() {
        // Mask 3 quotes both arguments, so parameters and body arrive unevaluated.
        super(3, 2);
    }

    /**
     * Determines whether a lambda body is simple and thus can be inlined.
     *
     * @param parameters A {@link List} of parameters.
     * @param body       The body of the lambda.
     * @return <i>true</i>, iff <var>body</var> is simple.
     */
    private static boolean isSimple(List parameters, Sexpression body) {
        // Simple means at most three parameters and a body that is one call of a type-checked
        // combinator whose arguments are constants or parameters in unquoted positions.
        int parameterCount = List.length(parameters);
        if (parameterCount > 3) {
            return false;
        }

        if (!(body instanceof List)) {
            return false;
        }

        List list = (List) body;
        Sexpression sexpr = list.first();
        if (!(sexpr instanceof TypeCheckCombinator)) {
            return false;
        }

        // A head that is also a LambdaFactory passed the test above, so it is rejected here.
        if (sexpr instanceof LambdaFactory) {
            return false;
        }

        TypeCheckCombinator kombinator = (TypeCheckCombinator) sexpr;
        list = list.rest();
        int idx = 0;
        Sexpression element;
        while (list != null) {
            element = list.first();
            // Nested calls and non-parameter symbols disqualify; a parameter in a quoted position
            // would arrive unevaluated, so it disqualifies too.
            if (!isConstant(element)) {
                if (!isIn(element, parameters)) {
                    return false;
                }

                if (kombinator.mustBeQuoted(idx)) {
                    return false;
                }
            }

            list = list.rest();
            ++idx;
        }

        // A call with the wrong argument count is left to the evaluator, which refuses it.
        return kombinator.acceptsArgumentCount(idx);
    }

    /**
     * Determines whether an element is in a list.
     *
     * @param element The element.
     * @param list    The list.
     * @return <i>true</i>, iff <var>element</var> is in <var>list</var>.
     */
    private static boolean isIn(Sexpression element, List list) {
        while (list != null) {
            // Identity comparison, not equals.
            if (element == list.first()) {
                return true;
            }

            list = list.rest();
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(
            Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        List parameters = getList(argument, 0);
        Sexpression body = getSexpression(argument, 1);

        lisp.compiler.Compiler compiler =
                new lisp.compiler.Compiler(parameters, body, environment);
        compiler.compile();
        Sexpression compiledBody = compiler.getResult();

        // The check runs on the compiled body, which guards the cast; otherwise the closure keeps
        // source, compiled body and environment.
        return isSimple(parameters, compiledBody)
               ? new InlinedLambda(parameters, (List) compiledBody)
               : new lisp.Lambda(parameters, body, compiledBody, environment);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "lambda";
    }
}
