package calc.view;

import calc.Mediator;

import java.beans.PropertyChangeEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The <code>ModuleSearchDialog</code> is the {@link AppFrame} sub-component
 * which lets the user specify a URI from which a module should be loaded.
 */
public final class ModuleSearchDialog extends JDialog
{
    private final Mediator mediator;
    private final JTextField urifield;
    private final JOptionPane optionpane;

    /**
     * Constructs a modal dialog for specifying a URI from which a module
     * should be loaded.  The returned object's properties are unspecified 
     * until its <code>postConstruct()</code> method has been called.
     * However, the dialog window is shown only when its
     * <code>setVisible(true)</code> method is called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications. To construct the dialog, it must contain
     * at least the {@link AppFrame}.
     */
    public ModuleSearchDialog(final Mediator mediator)
    {
	// The dialog is modal and owned by the AppFrame, which must already be in the mediator.
	super(mediator.<AppFrame>getSingleton(AppFrame.class),true);
	this.mediator = mediator;
	this.urifield = createTextField();
	this.optionpane = createOptionPane(urifield);
    }

    /**
     * Finishes constructing the <code>ModuleSearchDialog</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
	// This listener runs on every change of the option pane's value, including the reset done by
	// clearValue().
	optionpane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY,
                                             (final PropertyChangeEvent event) -> 
        {
            final Object value = event.getNewValue();

            if (isOK(value)) {
                try {
                    // Parsing here only validates the text. The URI is discarded, and callers
                    // fetch it again with getURI().
                    getURI();
                }
                catch (final URISyntaxException exception) {
                    markError(urifield);
                    // Resetting to UNINITIALIZED_VALUE fires this listener again, and
                    // isInitialized() then keeps the dialog open. It also lets a second OK click
                    // register as a change.
                    clearValue();
                    return; // Keep the dialog open.
                }
            }

            // Cancel, close and a valid OK all dispose the dialog.
            if (isInitialized(value)) dispose();
        });

        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);

	setTitle(bundle.getString("ADD_MODULE"));
	setContentPane(optionpane);
	setResizable(false);
	// Packing comes before positioning, so the dialog is centred using its final size.
	pack();
	setLocationRelativeTo(getOwner());
    }

    /**
     * Returns the <code>{@link JOptionPane#getValue getValue}</code>
     * of the dialog, one of the constants 
     * <code>{@link JOptionPane#YES_OPTION YES_OPTION}</code>,
     * <code>{@link JOptionPane#OK_OPTION OK_OPTION}</code>,
     * <code>{@link JOptionPane#NO_OPTION NO_OPTION}</code>,
     * <code>{@link JOptionPane#CANCEL_OPTION CANCEL_OPTION}</code>,
     * or <code>{@link JOptionPane#CLOSED_OPTION CLOSED_OPTION}</code>, 
     * if a value has been set, or <code>null</code> or the equivalent
     * <code>JOptionPane.UNINITIALIZED_VALUE</code> if the user closed
     * the dialog without using any of the buttons.
     */
    public Object getValue()
    {
	return optionpane.getValue();
    }

    /**
     * Tells if the argument is a return value from clicking the
     * <code>OK</code> button in this dialog.
     */
    public boolean isOK(final Object value)
    {
	// Only an Integer equal to OK_OPTION counts. null and UNINITIALIZED_VALUE both give false.
	return (value instanceof Integer && JOptionPane.OK_OPTION == (Integer)value);
    }

    private boolean isInitialized(final Object value)
    {
	// This is a reference comparison with the option pane's sentinel object.
	return (value != JOptionPane.UNINITIALIZED_VALUE);
    }

    /**
     * Returns the {@link URI} entered in the search dialog.  This method
     * should be used to retrieve the URI only if <code>isOK(getValue())</code>
     * returns true.
     */
    public URI getURI()
	throws URISyntaxException
    {
	final String text = urifield.getText();
	return new URI(text);
    }

    /**
     * Marks a GUI component as having an error.
     */
    private static void markError(final JComponent component)
    {
        // A text field is opaque by default, so the error colour is visible.
        component.setBackground(Style.ERROR_COLOR);
    }

    /**
     * Sets the current value of the dialog as being
     * uninitialized.
     */
    private void clearValue()
    {
	optionpane.setValue(JOptionPane.UNINITIALIZED_VALUE);
    }

    /**
     * Creates and returns the text field.
     */
    private static JTextField createTextField()
    {
        final JTextField field = new JTextField(40);
        field.setFont(Style.getPlainFont());
	return field;
    }

    /**
     * Creates and returns the option pane.
     */
    private JOptionPane createOptionPane(final JTextField urifield)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);

	// The prompt text is shown above the field.
	final Object[] message = new Object[] {
	    bundle.getString("SPECIFY_MODULE"),urifield,
	};

	return new JOptionPane(message,
			       JOptionPane.QUESTION_MESSAGE,
			       JOptionPane.OK_CANCEL_OPTION);
    }
}
