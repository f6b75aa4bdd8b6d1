/*
 * Tracks which symbols are parameters during compilation, as a chain of Scope objects that each
 * hold one parameter set and share one Environment. pushParameters adds a nested level whose
 * lookups also see every outer level. getSymbolOrValue keeps a symbol as it is when it is a
 * parameter at any level. Otherwise it substitutes the symbol's current environment value, but
 * only if that value is a Function.
 */
package lisp.compiler;

import java.util.HashSet;

import lisp.CannotEvalException;
import lisp.Function;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;

/**
 * Scope remembers the scope of Symbols while compiling
 * expressions.
 **/
final class Scope {
    
    private final Environment environment;
    private final Scope parent;
    private final HashSet<Symbol> parameters;
    
    private Scope(List parameters, Environment environment, Scope parent)
        throws CannotEvalException {
        this.environment = environment;
        this.parent = parent;
        
        this.parameters = new HashSet<Symbol>();
        for (; parameters != null; parameters = parameters.rest()) {
            Sexpression parameter = parameters.first();
            
            // A non-symbol aborts construction; for the parameter list (x 1), the message ends
            // with the printed form of 1.
            if (!(parameter instanceof Symbol))
                throw new CannotEvalException("parameter list contains " +
                                              "a non-symbol: " +
                                              parameter);
            
            this.parameters.add((Symbol) parameter);
        }
    }
    
    Scope(List parameters, Environment environment) throws CannotEvalException {
        this(parameters, environment, null);
    }
    
    Scope pushParameters(List parameters) throws CannotEvalException {
        return new Scope(parameters, environment, this);
    }
    
    Sexpression getSymbolOrValue(Symbol symbol) {
        if (isParameter(symbol))
            return symbol;
        
        try {
            Sexpression value = environment.at(symbol);
            // Non-function values and unbound symbols both leave the symbol in place, so only
            // functions are substituted.
            if (value instanceof Function)
                return value;
            return symbol;
        } catch (NotBoundException e) {
            return symbol;
        }
    }
    
    private boolean isParameter(Symbol symbol) {
        Scope scope = this;
        // Example: with (z) as the outer scope and (x y) pushed on top, isParameter(z) misses in
        // the inner set and matches one level up; the do-while always checks this scope first.
        do {
            if (scope.parameters.contains(symbol))
                return true;
            scope = scope.parent;
        } while (scope != null);
        return false;
    }
}
