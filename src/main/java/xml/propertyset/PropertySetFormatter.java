/*
 * Serializes a PropertySet tree to XML text by recursive descent. For each node it writes the
 * name, the attributes in sorted name order, the escaped value and then the children, and it ends
 * every element with a closing tag and a newline. The text is built on the first getXML call and
 * cached.
 */
package xml.propertyset;

import propertyset.Attributes;
import propertyset.PropertySet;

public final
class PropertySetFormatter {

    private final PropertySet propertyset;
    private StringBuilder     builder;

    public PropertySetFormatter(final PropertySet propertyset) {
        this.propertyset = propertyset;
    }

    /**
     * Synchronized so that concurrent first calls build the text only once; later changes to the
     * tree are not reflected, because the cached builder is reused.
     */
    public synchronized String getXML() {
        if (this.builder == null) {
            builder = new StringBuilder();
            append(propertyset);
        }
        return this.builder.toString();
    }

    /**
     * E.g. node a with attribute k set to x&y, value v and one child b without a value gives <a
     * k="x&amp;y">v<b></b> and a newline, then </a> and a newline; nesting adds no indentation.
     */
    private void append(final PropertySet propertyset) {
        final String name = propertyset.getName();
        this.builder.append("<");
        this.builder.append(name);
        final Attributes attributes = propertyset.getAttributes();
        if (attributes != null) {
            // Names arrive sorted and de-duplicated, and each value is the one most recently set
            // for that name.
            final String[] names = attributes.getNames();
            for (final String attributename: names) {
                final String value = attributes.getAttribute(attributename);
                this.builder.append(" ");
                this.builder.append(attributename);
                this.builder.append("=\"");
                appendEscaped(value);
                this.builder.append("\"");
            }
        }
        this.builder.append(">");
        // The value is written before the children, so a node that has both gets its text first.
        final String value = propertyset.getValue();
        if (value != null) {
            appendEscaped(value);
        }
        final int nchilds = propertyset.getChildCount();
        for (int i = 0; i < nchilds; ++i) {
            final PropertySet child = propertyset.getChild(i);
            append(child);
        }
        this.builder.append("</");
        this.builder.append(name);
        this.builder.append(">");
        this.builder.append('\n');
    }

    /**
     * Replaces the five XML predefined entities, e.g. a<"b" becomes a&lt;&quot;b&quot;. '&' is
     * replaced too, so an existing &amp; is written as &amp;amp;.
     */
    private void appendEscaped(final String value) {
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            switch (c) {
                case '&': {
                    this.builder.append("&amp;");
                    break;
                }
                case '<': {
                    this.builder.append("&lt;");
                    break;
                }
                case '>': {
                    this.builder.append("&gt;");
                    break;
                }
                case '"': {
                    this.builder.append("&quot;");
                    break;
                }
                case '\'': {
                    this.builder.append("&apos;");
                    break;
                }
                default: {
                    this.builder.append(c);
                    break;
                }
            }
        }
    }
}
