package calc.view;

import javax.swing.JTextArea;

/**
 * The <code>ProgramTextArea</code> is a <code>JTextArea</code>
 * which displays the source code of the library.
 *
 * @see ProgramPanel
 */
public final class ProgramTextArea extends JTextArea
{
    /**
     * Constructs a text area for showing the source code
     * of the library.
     */
    public ProgramTextArea()
    {
	// Fifteen rows by sixty columns. Unlike the cell value area, this one is editable.
	super(15,60);
	setAutoscrolls(true);
	setLineWrap(true);
	setFont(Style.getMonospacedFont());
    }
}
