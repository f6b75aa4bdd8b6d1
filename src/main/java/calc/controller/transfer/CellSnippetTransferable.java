package calc.controller.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A <code>Transferable</code> that can load and put 
 * <code>CellSnippet</code>s in transfers. 
 */
final class CellSnippetTransferable implements Transferable {
    
    /**
     * The <code>CellSnippet</code> to put in transfers.
     */
    private final CellSnippet cellsnippet;
    
    /**
     * Constructs a <code>Transferable</code> around the given
     * snippet.
     */    
    CellSnippetTransferable(CellSnippet cellsnippet) {
        // The snippet is held as given; both flavors read from this one object.
        this.cellsnippet = cellsnippet;
    }
    
    /**
     * Returns this <code>Transferable</code>'s data flavors.
     * @return the <code>CellSnippet</code>-custom flavor and the
     * string-flavor.
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Custom flavor first, since the list is in order of preference; receivers outside this
        // application take the string.
        return new DataFlavor[]{
            CellSnippet.flavor,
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
        return flavor.equals(CellSnippet.flavor)
                || flavor.equals(DataFlavor.stringFlavor);
    }

    /**
     * Returns the snippet when the requested data-flavor is the custom
     * snippet-flavor, or the string flavor of the snippet when the string flavor
     * is requested.
     * @param flavor The requested data-flavor.
     * @return The requested data.
     * @throws UnsupportedFlavorException When the flavor is neither a custom
     * nor a string flavor.
     */
    @Override
    public Object getTransferData(DataFlavor flavor) 
        throws UnsupportedFlavorException {
        if (flavor.equals(CellSnippet.flavor)) {
            return cellsnippet;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            // Plain text carries only the formula; row and column are dropped.
            return cellsnippet.getSnippet();            
        } else {
            // Required by Transferable for any flavor not offered.
            throw new UnsupportedFlavorException(flavor);
        }
    }
    
}
