/*
 * Builds one PropertySet per open tag and links each state to the state that encloses it, so the
 * states form the parser's stack. setTag copies the tag's name and every attribute into the set,
 * and children and a value are added to it later.
 */
package xml.propertyset;

import java.util.Map;

import propertyset.PropertySet;

/**
 * One open tag on the parser's stack: the property set being built and the enclosing state.
 */
final
class State {

    private final State       parent;
    private final PropertySet propertyset = new PropertySet();

    State(final State parent) {
        this.parent = parent;
    }

    void setTag(final Tag tag) {
        propertyset.setName(tag.getName());
        for (final Map.Entry<String,String> attribute: tag.getAttributes().entrySet()) {
            propertyset.setAttribute(attribute.getKey(),attribute.getValue());
        }
    }

    /**
     * Asks the property set about the tag's name only; attributes play no part in matching a
     * closing tag.
     */
    boolean matches(final Tag tag) {
        return propertyset.hasName(tag.getName());
    }

    State getParent() {
        return parent;
    }

    PropertySet getPropertySet() {
        return propertyset;
    }

    void addChild(final PropertySet child) {
        propertyset.addChild(child);
    }

    void setValue(final String value) {
        propertyset.setValue(value);
    }
}
