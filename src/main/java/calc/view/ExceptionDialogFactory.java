package calc.view;

import calc.Mediator;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * The <code>ExceptionDialogFactory</code> shows the error dialogs
 * of the {@link AppFrame}.
 */
public final class ExceptionDialogFactory
{
    private final Mediator mediator;

    /**
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public ExceptionDialogFactory(final Mediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Shows a modal error dialog with the message and the exception's
     * message. Must be called on the event dispatch thread.
     *
     * @param titlekey the bundle key of the dialog title.
     * @param messagekey the bundle key of the message.
     * @param e the exception which caused the error.
     */
    public void showDialog(final String titlekey,
                           final String messagekey,
                           final Exception e)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        final AppFrame appframe = mediator.getSingleton(AppFrame.class);

        final String detail = e.getMessage() != null ? e.getMessage() : e.toString();

        JOptionPane.showMessageDialog(appframe,
                                      bundle.getString(messagekey) + "\n" + detail,
                                      bundle.getString(titlekey),
                                      JOptionPane.ERROR_MESSAGE);
    }
}
