/*
 * Contract for comparing two s-expressions of one type for equality.
 */
package lisp.equality.strategy;

import lisp.Sexpression;

public interface EqualityStrategy<T extends Sexpression> {
    boolean areEqual(T sexpression1, T sexpression2);
}
