package calc.view;

import calc.Mediator;
import calc.model.Cell;
import calc.model.CellValueListener;
import calc.model.Sheet;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import lisp.Sexpression;
import lisp.geometry.Picture;

/**
 * The <code>CellValueFrame</code> is the frame with a
 * non-modal dialog window which displays the currently computed
 * value of a cell.
 *
 * @see CellValuePicturePanel
 * @see CellValueTextArea
 */
public final class CellValueFrame
    extends JFrame
    implements CellValueListener
{
    private static final String PICTURE = "Picture";
    private static final String TEXT = "Text";

    private final Mediator mediator;
    private final Cell cell;
    private final CardLayout layout;
    private final CellValueTextArea textarea;
    private final CellValuePicturePanel panel;

    /**
     * Constructs a non-modal dialog window to display the 
     * currently computed value of the argument <code>cell</code>.
     * The returned object's properties are unspecified until
     * its <code>postConstruct()</code> method has been
     * called.  Furthermore, the window is shown only when its
     * <code>setVisible()</code> method is called with the
     * argument <code>true</code>.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     * @param cell the cell for which to display the value.
     */
    public CellValueFrame(final Mediator mediator,
                          final Cell cell)
    {
        this.mediator = mediator;
        this.cell = cell;
        this.layout = new CardLayout();
        this.textarea = new CellValueTextArea();
        this.panel = new CellValuePicturePanel();
    }

    /**
     * Finishes constructing the <code>CellValueFrame</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);

        setTitle(MessageFormat.format(bundle.getString("CELL_RC"),cell.toString()));
        setLayout(layout);
        setBackground(Color.WHITE);
        add(textarea,TEXT);
        add(panel,PICTURE);
        // The current value is shown before the frame starts listening, so it is not blank until
        // the first change.
        setValueFrom(cell);
        try {
            setIconImages(Style.getFrameIconImages());
        }
        catch (final Error error) {
            // The frame is usable without icons.
        }
        // Registered last. dispose() removes this listener, so the sheet stops notifying a
        // disposed frame.
        sheet.addCellValueListener(this);
    }

    @Override
    public void dispose()
    {
        final Sheet sheet = mediator.getSingleton(Sheet.class);
        sheet.removeCellValueListener(this);
        super.dispose();
    }

    /**
     * Updates the frame with the new value of the changed
     * <code>cell</code>.  However, if the value of a cell
     * other than the one of for which this frame was constructed
     * has been changed, then this method does nothing.
     */
    @Override
    public void cellValueChanged(final Cell changedcell)
    {
        // Identity comparison: only notifications for the very cell object given to the
        // constructor update this frame.
        if (changedcell != cell) return;

        // Swing components are updated on the event dispatch thread. The value is read when the
        // task runs, so several queued updates all show the latest value of the cell.
        SwingUtilities.invokeLater(() -> setValueFrom(cell));
    }

    /**
     * Shows the cell value.
     */
    private void setValueFrom(final Cell cell)
    {
        // The value's type picks the card. The string form is used only for non-picture values.
        final Sexpression value = cell.getValue();
        final String valuestring = cell.getValueString();

        final Container contentpane = getContentPane();
        if (value instanceof Picture) {
            final Picture picture = (Picture)value;

            panel.setPicture(picture);
            layout.show(contentpane,PICTURE);
            // The hidden card is cleared so it holds no stale value from an earlier computation.
            textarea.setText("");
        }
        else {
            layout.show(contentpane,TEXT);
            // Clearing the picture drops any earlier one while the text card is shown.
            panel.setPicture(null);
            textarea.setText(valuestring);
        }
    }
}
