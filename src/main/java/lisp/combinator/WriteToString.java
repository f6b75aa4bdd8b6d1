/*
 * Converts its one argument to the printed form given by its toString and wraps that in a Chars
 * value, passing the result straight to the success continuation; a null argument is printed as
 * nil.
 */
package lisp.combinator;

import lisp.Chars;
import lisp.Combinator;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public final class WriteToString extends Combinator {
    /**
     * One shared Chars instance is returned for every null argument.
     */
    private static final Chars NIL = new Chars("nil");
    
    public WriteToString() {
        super(0, 1);
    }
    
    @Override
	public void apply(RunnableQueue queue, Environment environment,
                             Sexpression[] arguments, SuccessContinuation succeed,
                             FailureContinuation fail) {
        Sexpression sexpression = arguments[0];
        // Null has to be caught before toString is called on it; it always yields the nil constant
        // above.
        if (sexpression == null) {
            succeed.succeed(NIL);
            return;
        }
        
        String string = sexpression.toString();
        succeed.succeed(new Chars(string));
    }
    
    @Override
	public String toString() {
        return "write-to-string";
    }
}
