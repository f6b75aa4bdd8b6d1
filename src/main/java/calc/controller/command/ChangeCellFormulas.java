package calc.controller.command;

import calc.model.Cell;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Command giving cells new formulas, which can be undone and redone
 * on the timeline.
 */
public final class ChangeCellFormulas extends AbstractUndoableEdit implements Runnable {

    /**
     * The cells with their new formulas and their last-updated times
     * from before the change.
     */
    private final Collection<CellFormula> cellformulas;

    /**
     * The formulas of the cells before the change, in the same order.
     */
    private final ArrayList<String> oldformulas;

    /**
     * Constructs this command, keeping the cells' present formulas for undo.
     * @param cellformulas The cells with their new formulas and their
     * last-updated times before the change.
     */
    public ChangeCellFormulas(Collection<CellFormula> cellformulas) {
        this.cellformulas = cellformulas;
        this.oldformulas = new ArrayList<String>();
        for (CellFormula cellformula : cellformulas) {
            String formula = cellformula.getCell().getFormula();
            oldformulas.add(formula == null ? "" : formula);
        }
    }

    /**
     * Gives the cells their new formulas.
     */
    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (CellFormula cellformula : cellformulas) {
            Cell cell = cellformula.getCell();
            cell.setFormula(cellformula.getFormula(), now);
        }
    }

    /**
     * Gives the cells back their formulas and last-updated times.
     */
    @Override
    public void undo() {
        super.undo();
        int i = 0;
        for (CellFormula cellformula : cellformulas) {
            Cell cell = cellformula.getCell();
            cell.setFormula(oldformulas.get(i++), cellformula.getLastupdate());
        }
    }

    @Override
    public void redo() {
        super.redo();
        run();
    }
}
