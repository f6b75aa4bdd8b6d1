/*
 * Implements type-of, which returns a symbol named by the argument's getType string; a null
 * argument, the empty list, is reported as the symbol list.
 */
package lisp.combinator;

import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

public final class TypeOf extends TypeCheckCombinator {
    
    private static final Symbol LIST = Symbol.createSymbol("list");
    
    public TypeOf() {
        super(0, 1);
    }
    
    @Override
	public Sexpression apply(Environment environment, Sexpression[] arguments) {
        Sexpression sexpression = arguments[0];
        // Null has to be handled before getType is called, since there is no object to call it on.
        if (sexpression == null)
            return LIST;
        
        String type = sexpression.getType();
        return Symbol.createSymbol(type);
    }
    
    @Override
	public String toString() {
        return "type-of";
    }
}
