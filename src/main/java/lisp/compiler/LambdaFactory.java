/*
 * Creates closures at run time. Each application takes no arguments and returns a new Lambda built
 * from the stored parameters, the source body and the compiled body, plus the environment current
 * at that call, so one factory can yield many Lambdas bound to different environments.
 */
package lisp.compiler;

import lisp.CannotEvalException;
import lisp.Lambda;
import lisp.List;
import lisp.Sexpression;
import lisp.combinator.TypeCheckCombinator;
import lisp.environment.Environment;

/**
 * LambdaFactory produces Lambda objects at run-time, while
 * associating them with the Environment.
 */
public final class LambdaFactory extends TypeCheckCombinator {
    
    private final List parameters;
    private final Sexpression body;
    private final Sexpression compiledbody;
    
    LambdaFactory(List parameters, Sexpression body, Sexpression compiledbody) {
        super(0, 0);
        this.parameters = parameters;
        this.body = body;
        this.compiledbody = compiledbody;
    }
    
    @Override
    public Sexpression apply(Environment environment,
                             Sexpression[] arguments) throws CannotEvalException {
        return new Lambda(parameters, body, compiledbody, environment);
    }
    
}
