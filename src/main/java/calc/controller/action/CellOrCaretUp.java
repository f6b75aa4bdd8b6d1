package calc.controller.action;

import calc.model.Cell;
import calc.model.Selection;
import calc.model.Sheet;
import calc.view.FormulaTextArea;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action for moving the selected cell up or the text caret in a cell up.
 */

public final class CellOrCaretUp extends ChainableCellAction {


    public CellOrCaretUp(Sheet sheet, Selection selection) {
        super(sheet, selection);
    }


    public void actionPerformed(ActionEvent event) {
        try {
            FormulaTextArea textarea = (FormulaTextArea) event.getSource();
            int position = textarea.getCaretPosition();
            // getLineOfOffset can throw BadLocationException. It is swallowed below along with any
            // other exception.
            int linenumber = textarea.getLineOfOffset(position);

            // If the caret is somewhere in the middle, pass action on.
            if (linenumber > 0) {
                Action next = getNextAction();
                next.actionPerformed(event);
                return;
            }

            // If the caret is on the first line, move the selected cell
            // up.
            Cell cell = textarea.getCell();
            // Only the first line hands over to the cell move. (0, -1) moves the selection one row
            // up.
            moveSelectedCell(cell, 0, -1);
        }
        catch (Exception exn) {}
    }
}
