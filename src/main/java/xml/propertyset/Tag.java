/*
 * Parses the text between '<' and '>' into a tag kind (opening, closing or empty), a name and an
 * attribute map. The constructor first trims whitespace and strips the '/' marker, then runs a
 * state machine over the remaining characters. A final switch completes whatever token the input
 * ends in. Names and attribute names may be quoted with '"', and attribute values may be quoted or
 * bare and are passed through unescape.
 */
package xml.propertyset;

import java.util.HashMap;
import java.util.Map;

final
class Tag extends Element {

    private static final int OPENING = 0;
    private static final int CLOSING = 1;
    private static final int EMPTY   = 2;

    private       String  name;
    private final int     which;
    /**
     * An attribute written without a value maps to null, and a repeated attribute name keeps its
     * last value.
     */
    private final HashMap<String,String> attributes = new HashMap<String,String>();

    Tag(final String tag) {
        int start = 0;
        int end = tag.length() - 1;
        // Characters up to space are trimmed from both ends; the text must contain a character
        // above space, or charAt runs past the string.
        while (tag.charAt(start) <= ' ') {
            ++start;
        }
        while (tag.charAt(end) <= ' ') {
            --end;
        }
        // A leading '/' marks a closing tag and a trailing '/' an empty one; the else-if means a
        // tag is never both.
        if (tag.charAt(start) == '/') {
            which = CLOSING;
            ++start;
        } else if (tag.charAt(end) == '/') {
            which = EMPTY;
            --end;
            // Only plain spaces before the trailing '/' are removed; e.g. 'br /' yields the name
            // br.
            while (tag.charAt(end) == ' ') {
                --end;
            }
        } else {
            which = OPENING;
        }
        // States: 0 before the name, 1 and 2 in a quoted or bare name, 3 and 10 between tokens, 4
        // and 5 in a quoted or bare attribute name, 6 after an attribute name, 7 before a value, 8
        // and 9 in a quoted or bare value.
        int state = 0;
        StringBuilder name = null;
        StringBuilder value = null;
        // E.g. a x="1" y z=w: a ends at the space (2 to 3); x="1" passes 5, 7 and 8 and is stored
        // at the closing quote (state 10); y ends in state 6 and is stored with null when z
        // starts; z=w ends in state 9 and is stored by the final switch.
        for (int pos = start; pos <= end; ++pos) {
            final char actual = tag.charAt(pos);
            switch (state) {
                case 0: { //
                    // The very first character, that is
                    // not whitespace. May be a '"' or any other
                    // character. Possibly an empty string.
                    //
                    if (actual <= ' ') {

                    } else if (actual == '\"') {
                        name = new StringBuilder();
                        state = 1;
                    } else {
                        name = new StringBuilder();
                        name.append(actual);
                        state = 2;
                    }
                    break;
                }
                case 1: { // Inside quoted name.
                    if (actual == '\"') {
                        // A quoted name may contain spaces and '=' and is stored without unescape.
                        this.name = name.toString();
                        name = null;
                        state = 3;
                    } else {
                        name.append(actual);
                    }
                    break;
                }
                case 2: { // Inside unquoted name.
                    if (actual <= ' ') {
                        this.name = name.toString();
                        name = null;
                        state = 3;
                    } else {
                        name.append(actual);
                    }
                    break;
                }
                case 3: case 10: { // Character after name or attribute value, but not directly on it.
                    if (actual == '\"') {
                        name = new StringBuilder();
                        state = 4;
                    } else if (actual <= ' ') {

                    } else {
                        name = new StringBuilder();
                        name.append(actual);
                        state = 5;
                    }
                    break;
                }
                case 4: { // Inside quoted attribute name.
                    if (actual == '\"') {
                        state = 6;
                    } else {
                        name.append(actual);
                    }
                    break;
                }
                // '=' ends a bare attribute name directly, so x=1 needs no spaces.
                case 5: { // Inside unquoted attribute name. Not empty.
                    if (actual <= ' ') {
                        state = 6;
                    } else if (actual == '=') {
                        state = 7;
                    } else {
                        name.append(actual);
                    }
                    break;
                }
                case 6: { // Just after attribute name.
                    if (actual == '=') {
                        state = 7;
                    } else if (actual == '\"') {
                        // A quote or any other character here means the previous name had no
                        // value, so it is stored with null and a new name begins.
                        addAttribute(name.toString());
                        name = new StringBuilder();
                        state = 4;
                    } else if (actual <= ' ') {

                    } else {
                        addAttribute(name.toString());
                        name = new StringBuilder();
                        name.append(actual);
                        state = 5;
                    }
                    break;
                }
                case 7: { // Waiting for attribute value.
                    // Whitespace after '=' is skipped, so x = 1 parses like x=1.
                    if (actual == '\"') {
                        value = new StringBuilder();
                        state = 8;
                    } else if (actual <= ' ') {

                    } else {
                        value = new StringBuilder();
                        value.append(actual);
                        state = 9;
                    }
                    break;
                }
                case 8: { // Inside quoted attribute value.
                    // A quoted value ends only at the next quote, so it may contain spaces and
                    // '='.
                    if (actual == '\"') {
                        addAttribute(name.toString(),unescape(value.toString()));
                        name = null;
                        value = null;
                        state = 10;
                    } else {
                        value.append(actual);
                    }
                    break;
                }
                case 9: { // Inside unquoted attribute value. Not empty.
                    // A bare value ends at whitespace; a '=' or quote inside it stays part of the
                    // value.
                    if (actual <= ' ') {
                        addAttribute(name.toString(),unescape(value.toString()));
                        name = null;
                        value = null;
                        state = 10;
                    } else {
                        value.append(actual);
                    }
                    break;
                }
            }
        }
        // Finishes tokens cut off by the end: a bare name, a valueless attribute, x= as an
        // empty value, or an unquoted value. State 0 leaves the name null, as for </>.
        switch (state) {
            case 0: {

                break;
            }
            case 2: {
                this.name = name.toString();
                break;
            }
            // A quoted attribute name such as "x" at the end finishes in state 6 and is stored
            // with null; an unfinished quote in state 1, 4 or 8 stores nothing.
            case 5: case 6: {
                addAttribute(name.toString());
                break;
            }
            case 7: {
                addAttribute(name.toString(),"");
                break;
            }
            case 9: {
                addAttribute(name.toString(),unescape(value.toString()));
                break;
            }
        }
    }

    private void addAttribute(final String name) {
        this.attributes.put(name, null);
    }

    private void addAttribute(final String name, final String value) {
        this.attributes.put(name, value);
    }

    @Override
    public boolean isTag() {
        return true;
    }

    @Override
    public boolean isText() {
        return false;
    }

    boolean isOpening() {
        return which == OPENING;
    }

    boolean isClosing() {
        return which == CLOSING;
    }

    boolean isEmpty() {
        return which == EMPTY;
    }

    String getName() {
        return name;
    }

    /**
     * Returns the live map held by this tag, not a copy.
     */
    Map<String,String> getAttributes() {
        return attributes;
    }
}
