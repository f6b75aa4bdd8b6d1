/*
 * Template for printing key-value containers. format writes a preamble, then, for each key, the
 * pieces around the key and around its value, with separators between entries, then an appendix.
 * Subclasses supply only these fragments, while values and complex keys go back through
 * Formatter.append so that shared or cyclic parts get reference labels.
 */
package lisp.formatter.strategy;

import java.util.Iterator;

import lisp.AssociativeContainer;
import lisp.Sexpression;
import lisp.formatter.Formatter;

abstract class AssociativeContainerStrategy implements FormattingStrategy {

    public abstract String getPreamble(Sexpression sexpression);

    public abstract String getSeparator();

    public abstract String getBeforeKey(Sexpression key);

    public abstract String getAfterKey(Sexpression key);

    public abstract String getBeforeValue(Sexpression value);

    public abstract String getAfterValue(Sexpression value);

    public abstract String getAppendix(Sexpression sexpression);

    @Override
    public final void format(Sexpression sexpression, Formatter formatter) {
        @SuppressWarnings("unchecked")
        AssociativeContainer<Sexpression> container =
                (AssociativeContainer<Sexpression>) sexpression;
        Iterator<Sexpression> iterator = container.keyIterator();
        boolean first = true;
        formatter.append(getPreamble(sexpression));
        while (iterator.hasNext()) {
            Sexpression key = iterator.next();
            Sexpression value = container.get(key);
            // The separator goes only between entries, so an empty container prints just the
            // preamble and the appendix.
            if (first) {
                first = false;
            } else {
                formatter.append(getSeparator());
            }

            formatter.append(getBeforeKey(key));
            // A null key is written as nil directly rather than through the formatter.
            if (key == null) {
                formatter.append("nil");
            } else {
                // Complex keys go through append so a key that is itself a container is expanded
                // or labelled; simple keys are written with toString.
                if (container.hasComplexKeys()) {
                    // key maybe mutable object!!
                    formatter.append(key);
                } else {
                    formatter.append(key.toString());
                }
            }
            formatter.append(getAfterKey(key));

            formatter.append(getBeforeValue(value));
            // Values always go through append, which prints null as nil through the nil strategy
            // and labels shared values.
            formatter.append(value);
            formatter.append(getAfterValue(value));
        }
        formatter.append(getAppendix(sexpression));
    }

    /**
     * Tells whether the expression can be written without quoting; nil counts as constant.
     */
    protected static boolean isConstant(Sexpression expression) {
        if (expression == null) {
            return true;
        }
        return expression.isConstant();
    }
}
