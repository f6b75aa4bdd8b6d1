/*
 * Receives a failure, given as a naming symbol plus a value.
 */
package lisp.continuation;

import lisp.Sexpression;
import lisp.Symbol;

public interface FailureContinuation {
    public void fail(Symbol name, Sexpression value);
}
