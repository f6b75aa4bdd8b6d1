package calc.controller.action;

import calc.model.Cell;
import calc.model.Selection;
import calc.model.Sheet;

import javax.swing.AbstractAction;

/**
 * Base class for actions which move the selected cell.
 */

abstract class CellAction extends AbstractAction {

    private final Sheet sheet;

    private final Selection selection;


    CellAction(Sheet sheet, Selection selection) {
        this.sheet = sheet;
        this.selection = selection;
    }


    /**
     * Selects the cell the given number of columns and rows away from the
     * cell. Nothing happens at the edge of the sheet.
     */
    final void moveSelectedCell(Cell cell, int dcolumn, int drow) {
        int columnindex = cell.getColumn().getIndex() + dcolumn;
        int rowindex = cell.getRow().getIndex() + drow;
        Cell nextcell = sheet.getCell(columnindex, rowindex);

        if (nextcell != null) {
            selection.selectCell(nextcell);
        }
    }
}
