/*
 * Locks or unlocks every cell of the sheet at once, choosing the direction by whether any cell is
 * currently locked. setNameAndIcon caches that answer in the locked field and updates the label
 * and icon only when it changes. postConstruct computes it first and then subscribes to lock
 * changes, each of which schedules a refresh on the Swing event thread. run, queued concurrently,
 * acts on the cached value.
 */
package calc.controller.action;

import calc.Mediator;
import calc.model.Cell;
import calc.model.CellLockListener;
import calc.model.Sheet;
import calc.view.Style;

import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * An action for changing the lock status of the sheet.
 */

public final class ChangeSheetLock extends ConcurrentAction
    implements CellLockListener
{

    /**
     * Null until the first check; after that, true when at least one cell was locked at the last
     * refresh.
     */
    private Boolean locked;


    public ChangeSheetLock(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {

        Sheet sheet = mediator.getSingleton(Sheet.class);
        sheet.addCellLockListener(this);

        setNameAndIcon();
    }


    @Override
    public void cellLockChanged(Cell cell) {
        SwingUtilities.invokeLater(this::setNameAndIcon);
    }


    public void run() {

        // Before the first refresh the direction is unknown, so nothing is done.
        if (locked == null) {
            return;
        }

        Sheet sheet = mediator.getSingleton(Sheet.class);
        Collection<Cell> cells = sheet.getCells();
        // If any cell is locked, all cells are unlocked; otherwise all cells are locked. Example:
        // one locked cell among ten causes all ten to be unlocked.
        boolean notlocked = !locked; // Must unlock when locked!

        for (Cell cell : cells) {
            cell.setLocked(notlocked);
        }
    }


    private void setNameAndIcon() {

        boolean haslocks = checkLocks();

        // The property updates are skipped when the state matches the cached one.
        if (locked != null && haslocks == locked) {
            return;
        }

        locked = haslocks;

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        if (locked) {
            String name = bundle.getString("UNLOCK_SHEET") + "   ";
            ImageIcon icon = Style.getImageIcon("unlock_sheet.png");
            putValue(NAME, name);
            putValue(SMALL_ICON, icon);
        }
        else {
            String name = bundle.getString("LOCK_SHEET") + "   ";
            putValue(NAME, name);
            putValue(SMALL_ICON, null);
        }
    }


    /**
     * Returns true at the first locked cell found; an empty sheet yields false.
     */
    private boolean checkLocks() {

        Sheet sheet = mediator.getSingleton(Sheet.class);
        Collection<Cell> cells = sheet.getCells();

        for (Cell cell : cells) {

            if (cell.isLocked()) {
                return true;
            }
        }

        return false;
    }
}
