package calc.view;

import javax.swing.JTextArea;

/**
 * The <code>CellValueTextArea</code> is the panel shown inside the
 * {@link CellValueFrame} for cells with computed values which
 * do not evaluate to pictures.
 */
final class CellValueTextArea extends JTextArea
{
    /**
     * Constructs a panel for showing cell values which do not
     * evaluate to pictures.
     */
    CellValueTextArea()
    {
	// Five rows by thirty columns. The area is read-only because it only displays a computed
	// value.
	super(5,30);
	setEditable(false);
	setAutoscrolls(true);
	setLineWrap(true);
	setFont(Style.getPlainFont());
    }
}
