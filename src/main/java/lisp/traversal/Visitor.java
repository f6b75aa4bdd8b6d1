/*
 * Traversal callback; a non-null return stops the walk and becomes accept's result.
 */
package lisp.traversal;

import lisp.Sexpression;

public
interface Visitor<R> {
    R visit(Sexpression sexpression);
}
