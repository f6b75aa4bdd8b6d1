package calc.view;

import calc.Mediator;
import calc.controller.action.ApplyProgram;
import calc.controller.action.CancelProgramOrModules;
import calc.model.Sheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The <code>ProgramPanel</code> is the panel which lets the user
 * edit the library source code as text instead of through each
 * cell's <i>escription</i>.
 */
public final class ProgramPanel extends JPanel
{
    private final Mediator mediator;
    private final JButton applybutton;
    private final JButton cancelbutton;

    /**
     * Constructs a panel for editing the library source code as text.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public ProgramPanel(final Mediator mediator)
    {
        this.mediator = mediator;
	// The buttons are created here, but their actions are attached only in postConstruct().
	this.applybutton = createButton();
	this.cancelbutton = createButton();
    }

    /**
     * Finishes constructing the <code>ProgramPanel</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        setLayout(new GridBagLayout());

        // The text area is a mediator singleton, the same instance that copyFromSheet() and
        // copyToSheet() use.
        final ProgramTextArea textarea = mediator.getSingleton(ProgramTextArea.class);
	final JScrollPane scrollpane = Style.createScrollPane(textarea,false);

	// The scroll pane spans all three columns and takes all extra space in both directions.
	add(scrollpane,
	    new GridBagConstraints(0,0,3,1,1.0,1.0,
				   GridBagConstraints.CENTER,
				   GridBagConstraints.BOTH,
				   new Insets(0,0,2,0),0,0));
	// A weight of 1.0 in the apply column absorbs extra width, and the EAST anchor keeps both
	// buttons at the right.
	add(applybutton,
	    new GridBagConstraints(0,1,1,1,1.0,0.0,
				   GridBagConstraints.EAST,
				   GridBagConstraints.NONE,
				   new Insets(0,0,2,10),0,0));
	add(cancelbutton,
	    new GridBagConstraints(1,1,1,1,0.0,0.0,
				   GridBagConstraints.EAST,
				   GridBagConstraints.NONE,
				   new Insets(0,0,2,2),0,0));

        applybutton.setAction(mediator.getSingleton(ApplyProgram.class));
        cancelbutton.setAction(mediator.getSingleton(CancelProgramOrModules.class));
        // This is called after the actions are set, since they supply the button labels.
        Style.adaptSize(applybutton,cancelbutton);
    }

    /**
     * Configures the library source code in the panel to display
     * the contents of the current library in the {@link Sheet}.
     *
     * @see Sheet#getProgram
     */
    public void copyFromSheet()
    {
	final ProgramTextArea textarea = mediator.getSingleton(ProgramTextArea.class);
        final Sheet sheet = mediator.getSingleton(Sheet.class);

	final String library = sheet.getProgram();
	// The sheet's program replaces any text in the area, including unsaved edits.
	textarea.setText(library);
    }

    /**
     * Configures the library source code in the {@link Sheet} to
     * display the contents of the panel's library source code text.
     *
     * @see Sheet#setProgram
     */
    public void copyToSheet()
    {
	final ProgramTextArea textarea = mediator.getSingleton(ProgramTextArea.class);
	final Sheet sheet = mediator.getSingleton(Sheet.class);

	final String library = textarea.getText();
	// The text is passed to the sheet as it stands.
	sheet.setProgram(library);
    }

    /**
     * Creates and returns a small button.
     */
    private static JButton createButton()
    {
        final JButton button = new JButton();
        button.setFont(Style.getSmallFont());
        return button;
    }
}
