/*
 * Shared marker the parser returns for processing instructions and comments; because it is neither
 * tag nor text, parsing passes over it.
 */
package xml.propertyset;

final
class Comment extends Element {

    private static final Comment comment = new Comment();

    static Comment getInstance() {
        return comment;
    }

    private Comment() {
        super();
    }

    @Override
    public boolean isTag() {
        return false;
    }

    @Override
    public boolean isText() {
        return false;
    }
}
