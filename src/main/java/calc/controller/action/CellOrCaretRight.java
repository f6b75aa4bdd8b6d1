package calc.controller.action;

import calc.model.Cell;
import calc.model.Selection;
import calc.model.Sheet;
import calc.view.FormulaTextArea;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action for moving the selected cell right or the text caret in a cell
 * right.
 */

public final class CellOrCaretRight extends ChainableCellAction {


    public CellOrCaretRight(Sheet sheet, Selection selection) {
        super(sheet, selection);
    }


    public void actionPerformed(ActionEvent event) {
        FormulaTextArea textarea = (FormulaTextArea) event.getSource();
        int position = textarea.getCaretPosition();
        // A caret offset equal to the text length means the caret sits after the last character.
        int lastposition = textarea.getText().length();

        // If the caret is somewhere in the middle, pass action on.
        if (position < lastposition) {
            Action next = getNextAction();
            next.actionPerformed(event);
            return;
        }

        // If the caret is at the end, move the selected cell right.
        Cell cell = textarea.getCell();
        // (1, 0) moves the selection one column right.
        moveSelectedCell(cell, 1, 0);
    }
}
