/*
 * Receives a value; getNext yields the following continuation, or null.
 */
package lisp.continuation;

import lisp.Sexpression;

public interface SuccessContinuation {
    public void succeed(Sexpression value);
    public SuccessContinuation getNext();
}
