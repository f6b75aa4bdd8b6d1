/*
 * Mutable tree node with a name, optional namespace, text value, attributes and an ordered child
 * list; the XML parser builds it, the formatter writes it and ObjectStructure walks it. Attributes
 * and the child list are created lazily on first write, so readers treat null as empty. Children
 * keep insertion order until arrangeChilds reorders them by name.
 */
package propertyset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

public
class PropertySet {

    private String     namespace;
    private String     name;
    private String     value;
    private Attributes attributes;
    private ArrayList<PropertySet> childs;

    public final void setNamespace(final String namespace) {
        this.namespace = namespace;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final void setAttributes(final Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * The attribute takes this node's current namespace, so the namespace has to be set before
     * attributes are added.
     */
    public final void setAttribute(final String name, final String value) {
        if (attributes == null) {
            attributes = new Attributes();
        }
        attributes.setAttribute(namespace,name,value);
    }

    public final Attributes getAttributes() {
        return attributes;
    }

    public final String getAttribute(final String name) {
        if (attributes == null) {
            return null;
        } else {
            return attributes.getAttribute(name);
        }
    }

    public final String getNamespace() {
        return namespace;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    /**
     * A null argument matches only a node without a namespace; otherwise string equality decides.
     */
    public final boolean hasNamespace(final String namespace) {
        if (namespace == null) {
            return this.namespace == null;
        } else {
            return namespace.equals(this.namespace);
        }
    }

    /**
     * The argument must be non-null because equals is called on it; a node whose own name is null
     * never matches.
     */
    public final boolean hasName(final String name) {
        return name.equals(this.name);
    }

    public final boolean hasChild(final String name) {
         return getChild(name) != null;
    }

    public final void addChild(final PropertySet propertyset) {
        if (childs == null) {
            childs = new ArrayList<PropertySet>(10);
        }
        childs.add(propertyset);
    }

    /**
     * Builds a leaf child with no namespace and returns it so the caller can extend it.
     */
    public final PropertySet addChild(final String cname, final String cvalue) {
        final PropertySet propertyset = new PropertySet();
        propertyset.setName(cname);
        propertyset.setValue(cvalue);
        addChild(propertyset);
        return propertyset;
    }

    /**
     * Builds an order of names in cnamelist and then gathers the children name by name, so
     * children sharing a name end up adjacent, in their original relative order.
     */
    public final void arrangeChilds(final String[] cnames) {
        if (childs == null) {
            return;
        }
        final HashSet<String> cnameset = new HashSet<String>();
        final LinkedList<String> cnamelist = new LinkedList<String>();
        Collections.addAll(cnameset,cnames);
        // E.g. cnames a, b, c and children named x, c, a, c: x is unlisted and queued; c walks
        // cnames from index and queues a, b, c; a and the second c are already queued. The order
        // x, a, b, c gives children x, a, c, c, and b matches none.
        int index = 0;
        for (final PropertySet child: childs) {
            final String cname1 = child.getName();
            if (cnamelist.contains(cname1)) {
                continue;
            }
            if (cnameset.contains(cname1)) {
                // index only moves forward, so a listed name brings in every listed name before it
                // that has not been emitted yet, keeping listed names in cnames order.
                while (index < cnames.length) {
                    final String cname2 = cnames[index++];
                    cnamelist.addLast(cname2);
                    if (cname1.equals(cname2)) {
                        break;
                    }
                }
            } else {
                cnamelist.addLast(cname1);
            }
        }
        final ArrayList<PropertySet> nextchilds = new ArrayList<PropertySet>(childs.size());
        while (!cnamelist.isEmpty()) {
            final String cname = cnamelist.removeFirst();
            for (final PropertySet child: childs) {
                if (child.hasName(cname)) {
                    nextchilds.add(child);
                }
            }
        }
        // Checks that the regrouping neither lost nor duplicated a child.
        assert childs.size() == nextchilds.size();
        childs = nextchilds;
    }

    public final int getChildCount() {
        if (childs == null) {
            return 0;
        } else {
            return childs.size();
        }
    }

    /**
     * Returns a new array, empty when there are no children; changing the array does not change
     * the node.
     */
    public final PropertySet[] getChilds() {
        if (childs == null) {
            return new PropertySet[0];
        }
        final PropertySet[] childarray = new PropertySet[childs.size()];
        childs.toArray(childarray);
        return childarray;
    }

    public final PropertySet getChild(final String name) {
        if (childs == null) {
            return null;
        }
        for (final PropertySet child: childs) {
            if (child.hasName(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Callers must keep index below getChildCount(); on a node that never had a child the list is
     * null.
     */
    public final PropertySet getChild(final int index) {
        return childs.get(index);
    }
}
