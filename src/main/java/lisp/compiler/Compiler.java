package lisp.compiler;

import lisp.CannotEvalException;
import lisp.Function;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Compiler prepares a body for evaluation: a symbol bound to a
 * Function and not a parameter is replaced by its value, and a
 * nested lambda becomes a call of a LambdaFactory. Arguments in
 * quoted positions stay as they are. The body itself is not changed.
 **/
public final class Compiler {
    
    private final Scope scope;
    private final Sexpression body;
    private Sexpression result;
    
    public Compiler(List parameters, Sexpression body, Environment environment)
        throws CannotEvalException {
        this.scope = new Scope(parameters, environment);
        this.body = body;
    }
    
    public void compile() throws CannotEvalException {
        result = compile(body, scope);
    }
    
    public Sexpression getResult() {
        return result;
    }
    
    private static Sexpression compile(Sexpression sexpression, Scope scope)
        throws CannotEvalException {
        if (sexpression instanceof Symbol)
            return scope.getSymbolOrValue((Symbol) sexpression);
        
        if (!(sexpression instanceof List))
            return sexpression;
        
        List list = (List) sexpression;
        Sexpression head = compile(list.first(), scope);
        List arguments = list.rest();
        
        // (lambda parameters body): the body is compiled once here, and the
        // factory makes a Lambda over the run-time environment.
        if (head instanceof lisp.combinator.Lambda
            && List.length(arguments) == 2
            && (arguments.first() == null || arguments.first() instanceof List)) {
            List parameters = (List) arguments.first();
            Sexpression lambdabody = List.second(arguments);
            Sexpression compiledbody =
                compile(lambdabody, scope.pushParameters(parameters));
            return new List(new LambdaFactory(parameters, lambdabody, compiledbody), null);
        }
        
        // Only a head known to be a Function can tell which positions are
        // quoted; otherwise every argument is compiled.
        Function function = head instanceof Function ? (Function) head : null;
        List compiled = null;
        for (int position = 0; arguments != null; arguments = arguments.rest(), position++) {
            Sexpression argument = arguments.first();
            if (function == null || !function.mustBeQuoted(position))
                argument = compile(argument, scope);
            compiled = new List(argument, compiled);
        }
        return new List(head, List.reverse(compiled));
    }
}
