package lisp.combinator;

import lisp.Sexpression;
import lisp.Symbol;

/**
 * Basisklasse für Prädikate.
 */
public abstract class Predicate extends TypeCheckCombinator {

    /**
     * Das Symbol <i>t</i>.
     */
    private static Symbol T = Symbol.createSymbol("t");

    /**
     * Basiskonstruktor.
     *
     * @param quoteMask      Frei wählbare Bitmaske.
     * @param numOfArguments Exakte Anzahl der Parameter für den Kombinator.
     */
    protected Predicate(int quoteMask, int numOfArguments) {
        super(quoteMask, numOfArguments);
    }

    /**
     * Wandelt einen Boolschen Wert in das entsprechende Lisp-Gegenstück.
     *
     * @param value Der Wahrheitsgehalt.
     * @return <i>t</i> bzw. <i>nil</i>.
     */
    protected static Sexpression createBoolean(boolean value) {
        // Truth is any non-nil value and nil is Java null; the one t symbol, created once, is
        // shared by all predicates.
        return (value ? T : null);
    }
}
