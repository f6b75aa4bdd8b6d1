/*
 * Builds the printed text of an s-expression graph in a way that shows sharing and cycles. format
 * runs two passes: addReferences walks the graph, marking each Formattable NO_ID when first met
 * and giving it a positive id when met again. Then append writes the text, and strategies call
 * back into append for children. State persists across format calls.
 */
package lisp.formatter;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

import lisp.AssociativeContainer;
import lisp.List;
import lisp.Sexpression;
import lisp.formatter.strategy.FormattingStrategy;
import lisp.formatter.strategy.StrategyFactory;

public final class Formatter {
    /**
     * The code compares against this exact instance with ==, and real ids start at 1, so no
     * assigned id is ever taken for it.
     */
    private static final Long NO_ID = Long.valueOf(0);
    private final StringBuilder builder;
    private final IdentityHashMap<Formattable, Long> idsbyformattable;
    private final HashSet<Long> ids;
    private long nextid;

    public Formatter() {
        this.builder = new StringBuilder();
        this.idsbyformattable = new IdentityHashMap<>();
        this.ids = new HashSet<>();
        this.nextid = 1;
    }

    /**
     * The reference pass must come first, because needsFormatting throws for any Formattable that
     * was not recorded.
     */
    public void format(Sexpression sexpression) {
        addReferences(sexpression);
        append(sexpression);
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public void append(Sexpression sexpression) {
        if (needsFormatting(sexpression)) {
            FormattingStrategy strategy = StrategyFactory.findStrategyFor(sexpression);
            strategy.format(sexpression, this);
        }
    }

    public void append(String string) {
        builder.append(string);
    }

    /**
     * Children are visited only on the first meeting, so cycles end. A list containing itself is
     * recorded as NO_ID; its element is the same list, which then gets id 1 and is not descended
     * into again.
     */
    private void addReferences(Sexpression sexpression) {
        if (addReferenceIfNeeded(sexpression)) {
            if (sexpression instanceof List) {
                List list = (List) sexpression;
                Iterator<Sexpression> iterator = list.elementIterator();
                while (iterator.hasNext()) {
                    Sexpression element = iterator.next();
                    addReferences(element);
                }
            } else if (sexpression instanceof AssociativeContainer) {
                @SuppressWarnings("unchecked")
                AssociativeContainer<Sexpression> container =
                        (AssociativeContainer<Sexpression>) sexpression;
                Iterator<Sexpression> iterator = container.keyIterator();
                while (iterator.hasNext()) {
                    Sexpression key = iterator.next();
                    Sexpression value = container.get(key);
                    // Keys are walked only when they may be complex, matching the formatting
                    // strategy that prints such keys through append.
                    if (container.hasComplexKeys()) {
                        addReferences(key);
                    }
                    addReferences(value);
                }
            }
        }
    }

    /**
     * Returns true only on the first visit. A second visit promotes NO_ID to the next id, later
     * visits leave the id as it is, and non-Formattable values are never recorded.
     */
    private boolean addReferenceIfNeeded(Sexpression sexpression) {
        if (sexpression instanceof Formattable) {
            Formattable formattable = (Formattable) sexpression;
            Long id = idsbyformattable.get(formattable);
            if (id == null) {
                idsbyformattable.put(formattable, NO_ID);
                // need children
                return true;
            } else if (id == NO_ID) {
                idsbyformattable.put(formattable, Long.valueOf(nextid++));
            }
        }
        // no need to process children
        return false;
    }

    /**
     * Writes #n= before the first expansion of a shared object and #n# at later positions,
     * returning false so the caller skips re-expansion. A list with id 2 thus prints as #2= plus
     * its contents, then #2#.
     */
    private boolean needsFormatting(Sexpression sexpression) {
        if (sexpression instanceof Formattable) {
            // print reference
            Long id = idsbyformattable.get(sexpression);
            if (id == null) {
                throw new IllegalStateException();
            }
            if (id == NO_ID) {
                // referenced only once, needs detailed expansion
                return true;
            }
            if (ids.contains(id)) {
                // already output, print a back-reference
                builder.append("#");
                builder.append(id);
                builder.append("#");
                return false;
            }
            // first output of a shared reference
            ids.add(id);
            builder.append("#");
            builder.append(id);
            builder.append("=");
        }
        return true;
    }
}
