/*
 * Decodes its one evaluated string argument as standard Base64 and returns the bytes as a Bytes
 * value; input the decoder rejects becomes an evaluation error that names the string.
 */
package lisp.combinator;

import java.util.Base64;

import lisp.Bytes;
import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Dekodiert einen Base64-String zu Bytes.
 */
public final class Base64Decode extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Base64Decode() {
        // Mask 0 and one parameter, so the string arrives evaluated.
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Chars chars = getChars(argument, 0);
        try {
            // The inverse of the printed form of Bytes, #.(base64-decode "...").
            return new Bytes(Base64.getDecoder().decode(chars.getString()));
        } catch (IllegalArgumentException ex) {
            // The basic java.util.Base64 decoder throws IllegalArgumentException for characters
            // outside its alphabet or for wrong padding.
            throw new CannotEvalException("malformed base64 in " + chars);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "base64-decode";
    }
}
