package calc.controller.action;

import calc.model.Cell;
import calc.model.Selection;
import calc.model.Sheet;
import calc.view.FormulaTextArea;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action for moving the selected cell left or the text caret in a cell
 * left.
 */

public final class CellOrCaretLeft extends ChainableCellAction {


    public CellOrCaretLeft(Sheet sheet, Selection selection) {
        super(sheet, selection);
    }


    /**
     * Unlike the up and down actions, nothing is caught here. A missing next action throws.
     */
    public void actionPerformed(ActionEvent event) {
        FormulaTextArea textarea = (FormulaTextArea) event.getSource();
        int position = textarea.getCaretPosition();

        // If the caret is somewhere in the middle, pass action on.
        if (position > 0) {
            Action next = getNextAction();
            next.actionPerformed(event);
            return;
        }

        // If the caret is at the beginning, move the selected cell left.
        Cell cell = textarea.getCell();
        // Reached only with the caret at offset 0. (-1, 0) moves the selection one column left.
        moveSelectedCell(cell, -1, 0);
    }
}
