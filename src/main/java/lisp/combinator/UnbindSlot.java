/*
 * Removes a named slot from an instance. The first argument must be an instance and the second a
 * non-null symbol; otherwise a CannotEvalException is thrown.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

public final class UnbindSlot extends Predicate {
    
    public UnbindSlot() {
        super(0, 2);
    }
    
    @Override
    public Sexpression apply(Environment environment, Sexpression[] arguments)
        throws CannotEvalException {
        RubyStyleObject object = getObject(arguments, 0);
        Symbol key = getSymbol(arguments, 1, false);
        // The frozen check comes before remove, so a frozen instance is left untouched and the
        // error names it; otherwise the result is whatever remove returns for that key.
        if (object.isFrozen())
            throw new CannotEvalException("instance " + object + " is frozen in " + this);
        return object.remove(key);
    }
    
    @Override
    public String toString() {
        return "unbind-slot";
    }
}
