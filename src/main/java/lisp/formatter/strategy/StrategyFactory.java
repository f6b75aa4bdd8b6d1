/*
 * Chooses the formatting strategy for an s-expression: null gets the nil strategy, Formattable
 * values are looked up by type name, and everything else prints through toString. Strategies are
 * created once and shared by every call.
 */
package lisp.formatter.strategy;

import java.util.HashMap;

import lisp.Sexpression;
import lisp.formatter.Formattable;

public final class StrategyFactory {
    private static final FormattingStrategy NIL_STRATEGY = new NilStrategy();
    private static final FormattingStrategy TO_STRING_STRATEGY = new ToStringStrategy();
    /**
     * Keyed by the getType result of Formattable values; bytes map to the plain toString strategy.
     */
    private static final HashMap<String, FormattingStrategy> strategiesbytype;

    static {
        strategiesbytype = new HashMap<>();
        strategiesbytype.put("array", new ArrayStrategy());
        strategiesbytype.put("hash-table", new HashTableStrategy());
        strategiesbytype.put("bytes", TO_STRING_STRATEGY);
        strategiesbytype.put("instance", new InstanceStrategy());
        strategiesbytype.put("list", new ListStrategy());
    }

    private StrategyFactory() {
        // this is a utility class!
    }

    public static FormattingStrategy findStrategyFor(Sexpression sexpression) {
        if (sexpression == null) {
            return NIL_STRATEGY;
        }
        if (sexpression instanceof Formattable) {
            String type = sexpression.getType();
            FormattingStrategy strategy = strategiesbytype.get(type);
            // A Formattable of an unregistered type is an error, not a toString fallback.
            if (strategy == null) {
                throw new IllegalStateException("no formatting strategy for type " + type);
            }
            return strategy;
        }
        return TO_STRING_STRATEGY;
    }
}
