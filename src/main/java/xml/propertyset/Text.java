/*
 * Holds text between tags; the parser has already trimmed it, and it is unescaped once here, so
 * getText and toString return the decoded content.
 */
package xml.propertyset;

final
class Text extends Element {

    private final String text;

    Text(final String text) {
        this.text = unescape(text);
    }

    @Override
    public boolean isTag() {
        return false;
    }

    @Override
    public boolean isText() {
        return true;
    }

    String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
