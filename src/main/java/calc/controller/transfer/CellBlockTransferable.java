package calc.controller.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A <code>Transferable</code> that can load and put 
 * <code>CellBlock</code>s in transfers. Also it 
 * adheres to the Excel-format.
 */
public class CellBlockTransferable implements Transferable {
    
    /**
     * Block of cells.
     */
    private final CellBlock cellblock;
    
    /**
     * Newline and tab formatted block of values.
     */
    private final String values;

    /**
     * Constructs a <code>Transferable</code> around the 
     * given block.
     * @param cellblock The block of cells. 
     * @param values The spreadsheet-like contents of the cells.
     */
    CellBlockTransferable(CellBlock cellblock, String values) {
        // The text is given separately and not derived from the block, so the two flavors can
        // disagree.
        this.cellblock = cellblock;
        this.values = values;
    }

    /**
     * Returns this <code>Transferable</code>'s data flavors.
     * @return the <code>CellBlock</code>-custom flavor and the
     * string-flavor.
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Flavors are listed in order of preference: a receiver that knows CellBlock takes the
        // block with its position, others fall back to the text.
        return new DataFlavor[]{
            CellBlock.flavor, 
            DataFlavor.stringFlavor
        };
    }

    /**
     * Returns whether the given data-flavor is either the custom-data flavor
     * or the standard string-flavor.
     * @param flavor The data-flavor to check.
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor equality compares MIME type and representation class, not the presentable
        // name "Block".
        return flavor.equals(CellBlock.flavor)
                || flavor.equals(DataFlavor.stringFlavor);
    }

    /**
     * Returns the cell-block when the requested data-flavor is the custom
     * cell-block, or the block in a spreadsheet formatted string when the
     * string flavor is requested.
     * @param flavor The requested data-flavor.
     * @return The requested data.
     * @throws UnsupportedFlavorException When the flavor is neither a custom
     * nor a string flavor.
     */
    @Override
    public Object getTransferData(DataFlavor flavor) 
        throws UnsupportedFlavorException {
        if (flavor.equals(CellBlock.flavor)) {
            return cellblock;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            return values;            
        } else {
            // Transferable requires this exception for any flavor not offered above.
            throw new UnsupportedFlavorException(flavor);
        }
    }
    
}
