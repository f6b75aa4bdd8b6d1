package xml.propertyset;

/**
 * What the lexer reads between the parser's steps: a tag, a text or a skipped comment.
 */
abstract
class Element {

    public abstract boolean isTag();

    public abstract boolean isText();

    /**
     * Undoes the five entities PropertySetFormatter writes, the ampersand last.
     */
    static String unescape(final String text) {
        return text.replace("&lt;","<")
                   .replace("&gt;",">")
                   .replace("&quot;","\"")
                   .replace("&apos;","'")
                   .replace("&amp;","&");
    }
}
