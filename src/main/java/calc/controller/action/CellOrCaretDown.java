package calc.controller.action;

import calc.model.Cell;
import calc.model.Selection;
import calc.model.Sheet;
import calc.view.FormulaTextArea;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action for moving the selected cell down or the text caret in a cell
 * down.
 */

public final class CellOrCaretDown extends ChainableCellAction {


    public CellOrCaretDown(Sheet sheet, Selection selection) {
        super(sheet, selection);
    }


    /**
     * Any exception is swallowed, including one from getLineOfOffset or a missing next action. The
     * key press then has no effect.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            FormulaTextArea textarea = (FormulaTextArea) event.getSource();
            int position = textarea.getCaretPosition();
            int linenumber = textarea.getLineOfOffset(position);
            // A trailing newline adds an empty last line, so a caret after it counts as being on
            // the last line.
            int lastlinenumber = textarea.getLineCount() - 1;

            // If the caret is somewhere in the middle, pass action on.
            if (linenumber < lastlinenumber) {
                Action next = getNextAction();
                next.actionPerformed(event);
                return;
            }

            // If the caret is on the last line, move the selected cell
            // down.
            Cell cell = textarea.getCell();
            // (0, 1) moves the selection one row down.
            moveSelectedCell(cell, 0, 1);
        }
        catch (Exception exn) {}
    }
}
