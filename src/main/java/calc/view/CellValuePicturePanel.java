package calc.view;

import java.awt.Dimension;

import lisp.geometry.PicturePanel;

/**
 * The <code>CellValuePicturePanel</code> is the panel shown inside the
 * {@link CellValueFrame} for cells with computed values which
 * evaluate to pictures.
 */
final class CellValuePicturePanel extends PicturePanel
{
    /**
     * Constructs a panel for showing cell values which evaluate
     * to pictures.
     */
    CellValuePicturePanel()
    {
	// Preferred size in pixels. The card layout sizes its container to the larger of this and the
	// text area.
	setPreferredSize(new Dimension(290,165));
    }
}
