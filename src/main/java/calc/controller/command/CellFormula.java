package calc.controller.command;

import calc.model.Cell;

/**
 * Couples one cell with a new formula and the last modification
 * time before the cell was updated.
 */
public final class CellFormula {
    
    /**
     * The cell-object to change.
     */
    private final Cell cell;
    
    /**
     * The new formula for the cell.
     */
    private final String formula;
    
    /**
     * The last-updated time of the cell before the cell 
     * is changed.
     */
    private final long lastupdate;
    
    /**
     * Constructs this object, storing the given parameters.
     * @param cell The cell-object to change.
     * @param formula The new formula for the cell.
     * @param lastupdate The last-updated time of the cell before 
     * the cell has been changed.
     * 
     */
    public CellFormula(Cell cell, String formula, long lastupdate) {
        // Nothing is checked; a null cell or formula is stored as given, and all fields are fixed
        // after construction.
        this.cell = cell;
        this.formula = formula;
        this.lastupdate = lastupdate;        
    }

    /**
     * Returns the cell.
     * @return The cell.
     */
    public Cell getCell() {
        return cell;
    }

    /**
     * Returns the formula.
     * @return The formula.
     */
    public String getFormula() {
        return formula;
    }

    /**
     * Returns the last-updated time.
     * @return The last updated time.
     */
    public long getLastupdate() {
        // This is the cell's time from before the change, captured at construction, not the time
        // of the change itself.
        return lastupdate;
    }

}
