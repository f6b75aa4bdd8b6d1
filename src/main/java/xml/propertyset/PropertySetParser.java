/*
 * Reads an XML document from a Reader into a PropertySet tree, all of it in the constructor,
 * keeping a one-character lookahead in next. nextElement turns the stream into tags, text and the
 * shared comment marker. parse keeps a stack of State objects linked by parent: it pushes one for
 * each opening tag and adds it to its parent on the matching closing tag. Running out of input
 * inside the document raises EOFException, an IOException, from the constructor.
 */
package xml.propertyset;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.NoSuchElementException;

import propertyset.PropertySet;

public
class PropertySetParser {

    private final Reader      reader;
    private final PropertySet root;
    private       State       state;
    private       int         next;

    public PropertySetParser(final Reader reader) throws IOException {
        this.reader = reader;
        // Primes the lookahead, which nextElement expects to hold the first unread character.
        next = this.reader.read();
        root = parse();
    }

    public PropertySetParser(final String xml) throws IOException {
        this(new StringReader(xml));
    }

    public PropertySet getPropertySet() {
        return root;
    }

    private PropertySet parse() throws IOException {
        Element element;
        // Skips leading text, comments and processing instructions until the first tag, which
        // becomes the root.
        for (element = nextElement(); !element.isTag(); element = nextElement()) {}
        Tag tag = (Tag) element;
        if (tag.isClosing()) {
            throw new IOException("unexpected closing tag " + tag.getName());
        }
        if (tag.isOpening()) {
            state = new State(state);
            state.setTag(tag);
            try {
                while (state != null) {
                    element = nextElement();
                    if (element.isTag()) {
                        tag = (Tag) element;
                        if (tag.isClosing()) {
                            // A closing tag must match the innermost open tag; when it closes the
                            // root, parsing returns at once and anything after it is never read.
                            if (state.matches(tag)) {
                                final State parentstate = state.getParent();
                                if (parentstate == null) {
                                    return state.getPropertySet();
                                } else {
                                    parentstate.addChild(state.getPropertySet());
                                    state = parentstate;
                                }
                            } else {
                                throw new IOException("unexpected closing tag " + tag.getName());
                            }
                        } else if (tag.isOpening()) {
                            state = new State(state);
                            state.setTag(tag);
                        } else {
                            // Empty tags become children directly and are never pushed.
                            final PropertySet child = fromEmpty(tag);
                            state.addChild(child);
                        }
                    } else if (element.isText()) {
                        final Text text = (Text) element;
                        // Text goes to the innermost open element's State; comment markers fall
                        // through and are ignored.
                        state.setValue(text.getText());
                    }
                }
            } catch (final NoSuchElementException e) {}
            // Reached only when a NoSuchElementException was thrown inside the loop, which leaves
            // getPropertySet returning null.
            return null;
        } else {
            // A root written as an empty tag is the whole document by itself.
            return fromEmpty(tag);
        }
    }

    /**
     * Builds the node for an empty tag with the current state as parent but leaves the stack as it
     * is.
     */
    private PropertySet fromEmpty(final Tag tag) {
        assert tag.isEmpty();
        final State leafstate = new State(state);
        leafstate.setTag(tag);
        return leafstate.getPropertySet();
    }

    /**
     * End of input is signalled by EOFException, so the scanning loops need no check of their own;
     * next is already -1 when it is thrown.
     */
    private void readNext() throws IOException {
        next = reader.read();
        if (next < 0) {
            throw new EOFException();
        }
    }

    private Element nextElement() throws IOException {
        // Every character up to and including space counts as whitespace between elements.
        while (next <= ' ') {
            readNext();
        }
        if (next == '<') {
            readNext();
            StringBuilder builder = new StringBuilder();
            while (next != '>') {
                builder.append((char) next);
                readNext();
            }
            // A '>' inside a processing instruction does not end it: scanning goes on to the next
            // '>' until the collected text ends with '?', that is, until the instruction ends with
            // ?>.
            if (startsWith(builder,"?")) {
                while (!endsWith(builder,"?")) {
                    builder.append((char) next);
                    readNext();
                    while (next != '>') {
                        builder.append((char) next);
                        readNext();
                    }
                }
                assert next == '>';
                readNext();
                return Comment.getInstance();
            } else if (startsWith(builder,"!--")) {
                // Comments work the same way and end only at -->, so a '>' in the comment text is
                // kept.
                while (!endsWith(builder,"--")) {
                    builder.append((char) next);
                    readNext();
                    while (next != '>') {
                        builder.append((char) next);
                        readNext();
                    }
                }
                readNext();
                return Comment.getInstance();
            }
            try {
                // End of input right after a tag's '>' is allowed, so a document may end exactly
                // at its final closing tag.
                readNext();
            } catch (final EOFException e) {}
            return new Tag(builder.toString());
        } else {
            StringBuilder builder = new StringBuilder();
            // Text runs up to the next '<' and is trimmed, so ' hi ' becomes 'hi'; end of input
            // inside text throws EOFException.
            while (next != '<') {
                builder.append((char) next);
                readNext();
            }
            return new Text(builder.toString().trim());
        }
    }

    /**
     * Returns false when the builder is shorter than the affix, so substring is never asked for
     * more characters than exist.
     */
    private static
    boolean startsWith(final StringBuilder builder, final String prefix) {
        final int length = prefix.length();
        if (builder.length() < length) {
            return false;
        }
        return builder.substring(0,length).equals(prefix);
    }

    private static
    boolean endsWith(final StringBuilder builder, final String postfix) {
        final int length = postfix.length();
        if (builder.length() < length) {
            return false;
        }
        return builder.substring(builder.length()-length).equals(postfix);
    }
}
