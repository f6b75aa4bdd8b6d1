/*
 * Encodes values for another place with DataOutputStream and decodes them with DataInputStream.
 * writeExpression and readExpression mirror each other, so each tag written is read back by the
 * matching case. Symbols can also pass through the static readSymbol and writeSymbol pair, which
 * sends a presence flag instead of a tag and so allows null. An instance is needed only for
 * combinators, since decoding looks their names up in its collection.
 */
package lisp.remote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;

import lisp.Array;
import lisp.AssociativeContainer;
import lisp.Bytes;
import lisp.Chars;
import lisp.Combinator;
import lisp.HashTable;
import lisp.List;
import lisp.Place;
import lisp.Rational;
import lisp.Sexpression;
import lisp.Symbol;

/**
 * Writes and reads the values that can cross to another place. Each value starts with a tag
 * byte. Lists and the entries of arrays and hash tables are written element by element, each
 * preceded by true and ended by false, so a cyclic list only runs into the message size limit.
 * Combinators cross by name and are read as the receiver's own combinator of that name.
 */
final class Marshaller
{
    /**
     * Writer and reader both use these constants, and each tag is sent as a single byte.
     */
    private static final int NIL = 0;
    private static final int LIST = 1;
    private static final int SYMBOL = 2;
    private static final int CHARS = 3;
    private static final int RATIONAL = 4;
    private static final int BYTES = 5;
    private static final int ARRAY = 6;
    private static final int HASH_TABLE = 7;
    private static final int PLACE = 8;
    private static final int COMBINATOR = 9;

    /**
     * Searched in iteration order; the first one whose toString equals the received name is
     * returned.
     */
    private final Collection<Combinator> combinators;

    /**
     * Creates an instance of Marshaller.
     * 
     * @param combinators the combinators that combinator references are read as
     */
    Marshaller(Collection<Combinator> combinators)
    {
        this.combinators = combinators;
    }

    /**
     * Reads a symbol or null.
     */
    static Symbol readSymbol(DataInputStream in) throws IOException
    {
        // A false flag stands for a missing symbol, so null needs no name.
        if (!in.readBoolean())
        {
            return null;
        }
        return Symbol.createSymbol(in.readUTF());
    }

    /**
     * Writes a symbol or null.
     */
    static void writeSymbol(Symbol symbol, DataOutputStream out) throws IOException
    {
        out.writeBoolean(symbol != null);
        if (symbol != null)
        {
            out.writeUTF(symbol.getName());
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException
    {
        // The length is the four-byte int written by writeBytes; readFully blocks until that many
        // bytes have arrived or throws at the end of the stream.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private static void writeBytes(byte[] bytes, DataOutputStream out) throws IOException
    {
        // Unlike writeUTF, which is limited to 65535 encoded bytes, an int length prefix allows
        // any array length.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    Sexpression readExpression(DataInputStream in) throws IOException
    {
        int tag = in.readByte();
        switch (tag)
        {
        case NIL:
            return null;
        case LIST:
            // Cells are built front to back: list keeps the head to return, last keeps the tail to
            // append to. The stream true a true b false gives (a b); an immediate false gives
            // null.
            List list = null;
            List last = null;
            while (in.readBoolean())
            {
                // rest starts as null and is replaced through setRest if another element follows.
                List cell = new List(readExpression(in), null);
                if (last == null)
                {
                    list = cell;
                }
                else
                {
                    last.setRest(cell);
                }
                last = cell;
            }
            return list;
        case SYMBOL:
            return Symbol.createSymbol(in.readUTF());
        case CHARS:
            return new Chars(new String(readBytes(in), StandardCharsets.UTF_8));
        case RATIONAL:
            // Rationals round-trip through the string that writeExpression writes with toString.
            return new Rational(in.readUTF());
        case BYTES:
            return new Bytes(readBytes(in));
        case ARRAY:
            // The dimension count comes first, then each dimension, in the order writeExpression
            // writes them.
            int[] dimensions = new int[in.readInt()];
            for (int index = 0; index < dimensions.length; index++)
            {
                dimensions[index] = in.readInt();
            }
            Array array = new Array(dimensions);
            while (in.readBoolean())
            {
                // Each entry is a key followed by its value, as writeEntries sends them; array
                // keys are read as lists.
                array.put((List)readExpression(in), readExpression(in));
            }
            // Freezing comes after all the puts and matches the flag that writeEntries sends after
            // its end marker.
            if (in.readBoolean())
            {
                array.freeze();
            }
            return array;
        case HASH_TABLE:
            HashTable table = new HashTable();
            while (in.readBoolean())
            {
                table.put(readExpression(in), readExpression(in));
            }
            if (in.readBoolean())
            {
                table.freeze();
            }
            return table;
        case PLACE:
            return Place.getInstance(in.readUTF());
        case COMBINATOR:
            String name = in.readUTF();
            for (Combinator combinator : combinators)
            {
                // This compares against toString, the same form writeExpression sends, so sender
                // and receiver need combinators with equal names.
                if (name.equals(combinator.toString()))
                {
                    return combinator;
                }
            }
            // Without a match, the whole read fails, and with it the message being decoded.
            throw new IOException("unknown combinator " + name);
        default:
            throw new IOException("unknown tag " + tag);
        }
    }

    /**
     * Values of other types throw NotSerializableException with the type as message.
     */
    void writeExpression(Sexpression expression, DataOutputStream out) throws IOException
    {
        if (expression == null)
        {
            out.writeByte(NIL);
        }
        else if (expression instanceof List)
        {
            out.writeByte(LIST);
            // Walks rest until null. Each element gets a true flag and its own tagged value, and
            // one false ends the list.
            for (List list = (List)expression; list != null; list = list.rest())
            {
                out.writeBoolean(true);
                writeExpression(list.first(), out);
            }
            out.writeBoolean(false);
        }
        else if (expression instanceof Symbol)
        {
            out.writeByte(SYMBOL);
            out.writeUTF(((Symbol)expression).getName());
        }
        else if (expression instanceof Chars)
        {
            out.writeByte(CHARS);
            // For "ab" this writes the length 2 and then the two UTF-8 bytes.
            writeBytes(((Chars)expression).getString().getBytes(StandardCharsets.UTF_8), out);
        }
        else if (expression instanceof Rational)
        {
            out.writeByte(RATIONAL);
            out.writeUTF(expression.toString());
        }
        else if (expression instanceof Bytes)
        {
            out.writeByte(BYTES);
            writeBytes(((Bytes)expression).getByteArray(), out);
        }
        else if (expression instanceof Array)
        {
            // For dimensions {2, 3} the stream holds the ARRAY tag, the count 2, then 2 and 3,
            // then the entries.
            int[] dimensions = ((Array)expression).getDimensions();
            out.writeByte(ARRAY);
            out.writeInt(dimensions.length);
            for (int dimension : dimensions)
            {
                out.writeInt(dimension);
            }
            writeEntries((Array)expression, out);
        }
        else if (expression instanceof HashTable)
        {
            out.writeByte(HASH_TABLE);
            writeEntries((HashTable)expression, out);
        }
        else if (expression instanceof Place)
        {
            out.writeByte(PLACE);
            out.writeUTF(((Place)expression).getName());
        }
        else if (expression instanceof Combinator)
        {
            out.writeByte(COMBINATOR);
            out.writeUTF(expression.toString());
        }
        else
        {
            // The type name becomes the exception message, which IncomingCall puts into the error
            // it replies with.
            throw new NotSerializableException(expression.getType());
        }
    }

    /**
     * Shared by arrays and hash tables: for each key it writes true, the key and its value, then a
     * false end marker and the frozen flag.
     */
    private void writeEntries(AssociativeContainer<?> container, DataOutputStream out) throws IOException
    {
        for (Iterator<? extends Sexpression> keys = container.keyIterator(); keys.hasNext();)
        {
            Sexpression key = keys.next();
            out.writeBoolean(true);
            writeExpression(key, out);
            writeExpression(container.get(key), out);
        }
        out.writeBoolean(false);
        out.writeBoolean(container.isFrozen());
    }

}
