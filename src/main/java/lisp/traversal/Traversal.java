/*
 * Walks an s-expression graph breadth-first from one start node, handing each distinct node once
 * to a Visitor and stopping at the first non-null result. accept resets the agenda and the
 * identity-keyed visited set, so one Traversal can be reused for several walks, one at a time.
 * Nodes are added at the front of the agenda and taken from the back, so the agenda works as a
 * first-in-first-out queue. Lists contribute their elements, and associative containers their
 * values plus their keys when the container reports complex keys; every other node is a leaf.
 */
package lisp.traversal;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;

import lisp.AssociativeContainer;
import lisp.List;
import lisp.Sexpression;

public final
class Traversal {

    /**
     * Keyed by identity rather than equals, so equal but distinct nodes are each visited, and a
     * cyclic structure still ends because a node already seen is skipped.
     */
    private final IdentityHashMap<Sexpression,Boolean> visited;
    private final LinkedList<Sexpression>              agenda;
    private final Sexpression                          start;

    public Traversal(final Sexpression start) {
        this.start = start;
        this.visited = new IdentityHashMap<Sexpression,Boolean>();
        this.agenda = new LinkedList<Sexpression>();
    }

    public <R> R accept(final Visitor<R> visitor) {
        init();
        while (hasNext()) {
            final Sexpression sexpression = takeNext();
            // Null elements or values are dropped without reaching the visitor.
            if (sexpression == null) {
                continue;
            }
            if (isMarked(sexpression)) {
                continue;
            }
            mark(sexpression);
            final R result = visitor.visit(sexpression);
            // A non-null result ends the walk at once, before this node's children are queued.
            if (result != null) {
                return result;
            }
            // Containers are checked before lists, so a node that is both is expanded only as a
            // container.
            if (sexpression instanceof AssociativeContainer) {
                final AssociativeContainer container = (AssociativeContainer) sexpression;
                enQueueContainer(container);
                continue;
            }
            if (sexpression instanceof List) {
                final List list = (List) sexpression;
                enQueueList(list);
                continue;
            }
        }
        return null;
    }

    private void init() {
        visited.clear();
        agenda.clear();
        agenda.addFirst(start);
    }

    private boolean hasNext() {
        return !agenda.isEmpty();
    }

    private Sexpression takeNext() {
        return agenda.removeLast();
    }

    private boolean isMarked(final Sexpression sexpression) {
        return visited.get(sexpression) != null;
    }

    private void mark(final Sexpression sexpression) {
        visited.put(sexpression,Boolean.TRUE);
    }

    private void enQueueContainer(final AssociativeContainer container) {
        final Iterator<Sexpression> keys = container.keyIterator();
        while (keys.hasNext()) {
            final Sexpression key = keys.next();
            final Sexpression value = container.get(key);
            // A key is queued only when the container reports complex keys, and then just before
            // its value.
            if (container.hasComplexKeys()) {
                agenda.addFirst(key);
            }
            agenda.addFirst(value);
        }
    }

    private void enQueueList(final List list) {
        final Iterator<Sexpression> elements = list.elementIterator();
        while (elements.hasNext()) {
            agenda.addFirst(elements.next());
        }
    }
}
