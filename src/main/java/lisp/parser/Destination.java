/*
 * Holds a number parsed from token text with Long.valueOf, which throws NumberFormatException for
 * text that is not a decimal long, paired with an s-expression.
 */
package lisp.parser;

import lisp.Constant;
import lisp.Sexpression;

final class Destination extends Constant
{
    private final Sexpression sexpression;
    private final Long id;

    Destination(String token, Sexpression sexpression)
    {
        this.sexpression = sexpression;
        id = Long.valueOf(token);
    }

    Long getId()
    {
        return id;
    }

    Sexpression getSexpression()
    {
        return sexpression;
    }

    @Override
    public String getType()
    {
        return "destination";
    }
}
