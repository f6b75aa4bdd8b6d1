package calc.controller.transfer;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

/**
 * <code>CellSnippet</code> represents a cell that is in transfer.
 */
final class CellSnippet implements Serializable {
    
    /**
     * Used to identify cell-snippets in transfers.
     */
    static final DataFlavor flavor = 
        new DataFlavor(CellSnippet.class, "Snippet");
    
    /**
     * The row-index of the cell.
     */
    private final int rowindex;
    
    /**
     * The column-index of the cell.
     */
    private final int columnindex;
    
    /**
     * The snippet--formula.
     */
    private final String snippet;

    /**
     * Constructs a cell in transfer.
     * @param rowindex The row-index of the cell.
     * @param columnindex The column-index of the cell.
     * @param snippet The snippet-formula.
     */
    CellSnippet(int rowindex, int columnindex, String snippet) {
        // Single-cell counterpart of CellBlock; it is Serializable because its flavor carries it
        // as a serialized Java object.
        this.rowindex = rowindex;
        this.columnindex = columnindex;
        this.snippet = snippet;
    }

    /**
     * Returns the row-index of the cell.
     * @return The row-index.
     */
    int getRowIndex() {
        return rowindex;
    }

    /**
     * Returns the column-index of the cell.
     * @return The column-index.
     */
    int getColumnIndex() {
        return columnindex;
    }

    /**
     * Returns the snippet--:formula of the cell.
     * @return The snippet-formula.
     */
    String getSnippet() {
        // The same text serves as the plain-string flavor, without the coordinates.
        return snippet;
    }
    
}
