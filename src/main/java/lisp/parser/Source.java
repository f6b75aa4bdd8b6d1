/*
 * Holds a number parsed from token text with Long.valueOf, with no s-expression attached.
 */
package lisp.parser;

import lisp.Constant;

final class Source extends Constant
{
    private final Long id;

    Source(String token)
    {
        id = Long.valueOf(token);
    }

    Long getId()
    {
        return id;
    }

    @Override
    public String getType()
    {
        return "source";
    }
}
