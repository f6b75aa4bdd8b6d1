package calc.controller.transfer;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

/**
 * A two-dimensional array of formulas with the 
 * coordinates of the upper-left corner of the block.
 */
final class CellBlock implements Serializable {
    
    /**
     * Used to identifying <code>CellBlock</code>s 
     * in transfers.
     */
    static final DataFlavor flavor = 
        new DataFlavor(CellBlock.class, "Block");
    
    /**
     * Row-index of the first item.
     */
    private final int rowindex;
    
    /**
     * Column-index of the first item.
     */
    private final int columnindex;
    
    /**
     * Number of rows.
     */
    private final int rowcount;
    
    /**
     * Number of columns.
     */
    private final int columncount;
    
    /**
     * Formulas of cells.
     */
    private final String[][] formulas;
    
    /**
     * Constructs a block of formulas.
     * @param rowindex Row-index of the first (upper-left) item.
     * @param columnindex Column-index of the first (upper-left) item.
     * @param rowcount Numer of rows in the block.
     * @param columncount Number of columns in the block.
     * @param formulas Formulas of cells.
     */
    CellBlock(int rowindex, int columnindex, 
              int rowcount, int columncount,
              String[][] formulas) {
        // The class is Serializable because a flavor built from a class carries it as a serialized
        // Java object.
        this.rowindex = rowindex;
        this.columnindex = columnindex;
        this.rowcount = rowcount;
        this.columncount = columncount;
        // The array is stored, not copied, and the counts are not checked against it; ExcelParser
        // passes it indexed [column][row], with columncount equal to its length and rowcount to
        // its inner length.
        this.formulas = formulas;        
    }

    /**
     * Returns the row-index of the upper-left corner.
     * @return The row-index.
     */
    int getRowIndex() {
        return rowindex;
    }

    /**
     * Returns the column-index of the upper-left corner.
     * @return The column-index.
     */
    int getColumnIndex() {
        return columnindex;
    }

    /**
     * Returns the number of rows in the block.
     * @return The number of rows.
     */
    int getRowCount() {
        return rowcount;
    }

    /**
     * Returns the number of columns in the block.
     * @return Number of columns.
     */
    int getColumnCount() {
        return columncount;
    }

    /**
     * Returns the formulas in this block.
     * @return Formulas.
     */
    String[][] getFormulas() {
        // Returns the stored array itself, so changes by the caller alter this block.
        return formulas;
    }
    
}
