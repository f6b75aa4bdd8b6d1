package lisp.traversal;

import lisp.AssociativeContainer;
import lisp.Sexpression;

/**
 * Answers true at the first unfrozen container and null otherwise, so the walk goes on. Lists do
 * not count as mutable. Stateless, so one instance may be shared.
 */
public final
class IsMutable implements Visitor<Boolean> {

    public Boolean visit(final Sexpression sexpression) {
        if (sexpression instanceof AssociativeContainer
                && !((AssociativeContainer<?>) sexpression).isFrozen()) {
            return Boolean.TRUE;
        }
        return null;
    }
}
