/*
 * Keeps an element's attributes in a list with the most recent setting first, so getAttribute,
 * scanning from the front, returns the newest value accepted by hasName while older entries stay
 * in the list.
 */
package propertyset;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

public
class Attributes {

    private final LinkedList<Attribute> attributes = new LinkedList<Attribute>();

    public String getAttribute(final String name) {
        for (final Attribute attribute: attributes) {
            if (attribute.hasName(name)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    public void setAttribute(final String namespace, final String name, final String value) {
        final Attribute attribute = new Attribute();
        attribute.setNamespace(namespace);
        attribute.setName(name);
        attribute.setValue(value);
        attributes.addFirst(attribute);
    }

    /**
     * Collapses repeated names into one and sorts them; e.g. names set as b, a, b give [a, b].
     */
    public String[] getNames() {
        final HashSet<String> nameset = new HashSet<String>();
        for (final Attribute attribute: attributes) {
            final String name = attribute.getName();
            nameset.add(name);
        }
        final String[] namearray = new String[nameset.size()];
        nameset.toArray(namearray);
        Arrays.sort(namearray);
        return namearray;
    }
}
