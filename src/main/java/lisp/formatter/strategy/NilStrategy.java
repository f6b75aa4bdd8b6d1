/*
 * Writes nil for a null s-expression; the argument itself is not used.
 */
package lisp.formatter.strategy;

import lisp.Sexpression;
import lisp.formatter.Formatter;

final class NilStrategy implements FormattingStrategy {
    @Override
    public void format(Sexpression sexpression, Formatter formatter) {
        formatter.append("nil");
    }
}
