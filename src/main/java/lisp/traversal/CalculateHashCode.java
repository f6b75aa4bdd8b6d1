package lisp.traversal;

import java.util.HashSet;

import lisp.AssociativeContainer;
import lisp.List;
import lisp.Sexpression;

/**
 * Hashes what a Traversal reaches. Lists and containers never have hashCode called, since theirs
 * come back here; the contributions are combined as a set, so equal structures that share
 * differently hash alike.
 */
public final
class CalculateHashCode implements Visitor<Void> {

    private final HashSet<Integer> hashcodes = new HashSet<Integer>();

    public Void visit(final Sexpression sexpression) {
        if (sexpression instanceof List) {
            hashcodes.add(Integer.valueOf(List.class.hashCode()));
        } else if (sexpression instanceof AssociativeContainer) {
            hashcodes.add(Integer.valueOf(((AssociativeContainer<?>) sexpression).metaHashCode()));
        } else {
            hashcodes.add(Integer.valueOf(sexpression.hashCode()));
        }
        return null;
    }

    public int getHashCode() {
        int hashcode = 0;
        for (final Integer contribution : hashcodes) {
            hashcode += contribution.intValue();
        }
        return hashcode;
    }
}
