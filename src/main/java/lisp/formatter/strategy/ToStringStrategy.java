/*
 * Writes a value exactly as its toString text, without visiting any children.
 */
package lisp.formatter.strategy;

import lisp.Sexpression;
import lisp.formatter.Formatter;

final class ToStringStrategy implements FormattingStrategy {
    @Override
    public void format(Sexpression sexpression, Formatter formatter) {
        formatter.append(sexpression.toString());
    }
}
