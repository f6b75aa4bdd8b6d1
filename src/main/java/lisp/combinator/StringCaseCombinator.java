package lisp.combinator;

/**
 * Basisklasse für String-Kombinatoren, die von der Groß-/Kleinschreibung
 * abhängen.
 */
abstract class StringCaseCombinator extends TypeCheckCombinator {

    /**
     * Basiskonstruktor.
     *
     * @param quoteMask      Frei wählbare Bitmaske.
     * @param numOfArguments Exakte Anzahl der Parameter für den Kombinator.
     */
    protected StringCaseCombinator(int quoteMask, int numOfArguments) {
        super(quoteMask, numOfArguments);
    }

    /**
     * Konvertiert ein Zeichen in Großschreibung. Das Verhalten dieser
     * Funktion entspricht dem von {@link
     * java.lang.Character#toUpperCase(char)}, bis auf eine Ausnahme: Ergibt
     * die Umwandlung das Zeichen&nbsp;'?', bleibt das Zeichen unverändert.
     *
     * @param ch Das Zeichen, das in Großschreibung umgewandelt werden soll.
     * @return Das Zeichen in Großbuchstaben.
     * @see java.lang.Character#toUpperCase(char)
     */
    protected static char toUpperCase(char ch) {
        // One char in, one char out, so a string keeps its length, unlike String.toUpperCase,
        // which can expand a character.
        char val = Character.toUpperCase(ch);
        // A '?' result falls back to the input; for '?' itself the result is '?' either way.
        return ('?' == val ? ch : val);
    }

    /**
     * Konvertiert ein Zeichen in Kleinschreibung. Das Verhalten dieser
     * Funktion entspricht dem von {@link
     * java.lang.Character#toLowerCase(char)}, bis auf eine Ausnahme: Ergibt
     * die Umwandlung das Zeichen&nbsp;'?', bleibt das Zeichen unverändert.
     *
     * @param ch Das Zeichen, das in Kleinschreibung umgewandelt werden soll.
     * @return Das Zeichen in Kleinbuchstaben.
     * @see java.lang.Character#toLowerCase(char)
     */
    protected static char toLowerCase(char ch) {
        // Same rule as toUpperCase: one char per char, and a '?' result returns the input.
        char val = Character.toLowerCase(ch);
        return ('?' == val ? ch : val);
    }
}
