/*
 * Holds one attribute as three mutable strings set one at a time; hasName is the only comparison
 * and uses the stored name alone.
 */
package propertyset;

/**
 * One attribute of a property set: namespace, name and value.
 */
final
class Attribute {

    private String namespace;
    private String name;
    private String value;

    void setNamespace(final String namespace) {
        this.namespace = namespace;
    }

    void setName(final String name) {
        this.name = name;
    }

    void setValue(final String value) {
        this.value = value;
    }

    /**
     * Calls equals on the argument, so the argument must not be null, while an unset stored name
     * just gives false.
     */
    boolean hasName(final String name) {
        return name.equals(this.name);
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }
}
