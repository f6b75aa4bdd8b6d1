package lisp.formatter.strategy;

import lisp.Sexpression;
import lisp.formatter.Formatter;

/**
 * Writes one kind of s-expression into a Formatter.
 */
public interface FormattingStrategy {
    void format(Sexpression sexpression, Formatter formatter);
}
