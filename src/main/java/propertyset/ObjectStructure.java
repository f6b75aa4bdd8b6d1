/*
 * Drives a Visitor over a PropertySet tree using one double-ended agenda of enter and leave steps,
 * and lets the visitor choose for each node how its children are walked. Pushing a node's children
 * at the front runs them before anything already queued, which gives depth-first order. Appending
 * them at the back makes them wait behind it, which gives breadth-first order.
 */
package propertyset;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public final
class ObjectStructure {

    private final PropertySet propertyset;

    public ObjectStructure(final PropertySet propertyset) {
        this.propertyset = propertyset;
    }

    public void traverseWith(final Visitor visitor)
    throws VisitorException
    {
        final LinkedList<Move> list = new LinkedList<Move>();
        list.addFirst(new Enter(propertyset));
        try {
            while (!list.isEmpty()) {
                final Move move = list.removeFirst();
                final PropertySet parent = move.propertyset;
                if (move.isEnter()) {
                    // The child count is read before enter, so children that enter adds to this
                    // node are not walked.
                    final int nchilds = parent.getChildCount();
                    final int action = visitor.enter(parent);
                    switch (action) {
                        case Visitor.DEPTH_FIRST: {
                            // Leave is queued first and the children are then pushed in reverse in
                            // front of it; with children c0 and c1 the agenda starts Enter c0,
                            // Enter c1, Leave parent, so leave runs after both subtrees.
                            list.addFirst(new Leave(parent));
                            for (int i = nchilds - 1; i >= 0; --i) {
                                list.addFirst(new Enter(parent.getChild(i)));
                            }
                            break;
                        }
                        case Visitor.BREADTH_FIRST: {
                            // In this mode leave runs only after every entry queued before it,
                            // including these children's enter steps.
                            for (int i = 0; i < nchilds; ++i) {
                                list.addLast(new Enter(parent.getChild(i)));
                            }
                            list.addLast(new Leave(parent));
                            break;
                        }
                        // Returns without calling leave for any entered node still pending.
                        case Visitor.END: {
                            return;
                        }
                        // A leaf gets leave straight after enter and its children are skipped; a
                        // value outside the four constants skips both the children and leave.
                        case Visitor.LEAF: {
                            visitor.leave(parent);
                            break;
                        }
                    }
                } else {
                    visitor.leave(parent);
                }
            }
        } catch (final NoSuchElementException e) {
            // Any NoSuchElementException escaping the loop, including one thrown from a visitor
            // callback, reaches the caller as a VisitorException.
            throw new VisitorException(e);
        }
    }
}
