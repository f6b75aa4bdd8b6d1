/*
 * Toggles the lock flag of the selected cell and keeps its own label, icon and enabled state in
 * step with selection and lock changes. postConstruct must run first: it subscribes to the sheet's
 * lock events and the selection's events and sets the initial appearance. Each listener callback
 * schedules setNameAndIcon on the Swing event thread. run, executed from the concurrent queue,
 * flips the flag of whichever cell is selected when it runs.
 */
package calc.controller.action;

import calc.Mediator;
import calc.model.Cell;
import calc.model.CellLockListener;
import calc.model.CellSelectionListener;
import calc.model.Selection;
import calc.model.Sheet;
import calc.view.Style;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * An action for changing the lock status of the selected cell.
 */

public final class ChangeCellLock extends ConcurrentAction
    implements
        CellSelectionListener,
        CellLockListener
{


    public ChangeCellLock(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        Selection selection = mediator.getSingleton(Selection.class);
        sheet.addCellLockListener(this);
        selection.addCellSelectionListener(this);

        setNameAndIcon();
    }


    @Override
    public void cellLockChanged(Cell cell) {

        Selection selection =
            mediator.getSingleton(Selection.class);

        Cell selectedcell = selection.getSelectedCell();
        // A lock change on any other cell does not affect this action's label.
        if (cell != selectedcell) return;

        // Updates go through invokeLater so the action's properties change on the Swing event
        // thread.
        SwingUtilities.invokeLater(this::setNameAndIcon);
    }


    @Override
    public void cellSelected(Cell cell, boolean toporleft) {
        SwingUtilities.invokeLater(this::setNameAndIcon);
    }


    @Override
    public void cellUnselected(Cell cell) {
        SwingUtilities.invokeLater(this::setNameAndIcon);
    }


    @Override
    public void cellRangeChanged(Cell cell1, Cell cell2) {}


    /**
     * Expects a selected cell; setNameAndIcon disables the action when it finds none.
     */
    public void run() {
        Selection selection = mediator.getSingleton(Selection.class);
        Cell cell = selection.getSelectedCell();

        boolean locked = cell.isLocked();
        cell.setLocked(!locked);
    }


    /**
     * Three states: with no selection the lock label is shown and the action is disabled; a locked
     * cell shows the unlock label with an icon; an unlocked cell shows the lock label with no
     * icon.
     */
    private void setNameAndIcon() {
        Selection selection = mediator.getSingleton(Selection.class);

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        Cell cell = selection.getSelectedCell();

        if (cell == null) {
            String name = bundle.getString("LOCK_CELL") + "   ";
            putValue(NAME, name);
            putValue(SMALL_ICON, null);
            setEnabled(false);
        }
        else if (cell.isLocked()) {
            String name = bundle.getString("UNLOCK_CELL") + "   ";
            ImageIcon icon = Style.getImageIcon("unlock_cell.png");
            putValue(NAME, name);
            putValue(SMALL_ICON, icon);
            setEnabled(true);
        }
        else {
            String name = bundle.getString("LOCK_CELL") + "   ";
            putValue(NAME, name);
            putValue(SMALL_ICON, null);
            setEnabled(true);
        }
    }
}
