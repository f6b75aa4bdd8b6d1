/*
 * Formats a list by walking its element iterator and appending each element through the formatter,
 * with a space only between neighbours, so an empty list comes out as () and one element as (a).
 */
package lisp.formatter.strategy;

import java.util.Iterator;

import lisp.List;
import lisp.Sexpression;
import lisp.formatter.Formatter;

/**
 * Writes a list as its elements between brackets, separated by single spaces.
 */
final class ListStrategy implements FormattingStrategy {
    @Override
    public void format(Sexpression sexpression, Formatter formatter) {
        Iterator<Sexpression> elements = ((List) sexpression).elementIterator();
        formatter.append("(");
        while (elements.hasNext()) {
            formatter.append(elements.next());
            if (elements.hasNext()) {
                formatter.append(" ");
            }
        }
        formatter.append(")");
    }
}
