package calc.view;

import calc.Mediator;
import calc.model.Column;
import calc.model.Log;
import calc.model.LogEntry;
import calc.model.LogListener;
import calc.model.Row;

import java.awt.Color;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import lisp.Chars;
import lisp.Sexpression;
import lisp.Symbol;

/**
 * The <code>StatusLabel</code> displays the last log entry
 * and its context, i.e., the cell or the program.
 */
public final class StatusLabel extends JLabel implements LogListener
{
    private final Mediator mediator;

    /**
     * Constructs a label for displaying log entries.
     * The returned object's properties are unspecified until
     * its <code>postConstruct</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public StatusLabel(final Mediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Finishes constructing the <code>StatusLabel</code> so that it
     * is ready to be used in an {@link AppFrame}.
     */
    public void postConstruct()
    {
        setForeground(Color.BLACK);
        setFont(Style.getBoldFont());
        // Minimum size equals the fixed 300 by 24 preferred size, so the label never shrinks in
        // the layout.
        setMinimumSize(getPreferredSize());
        // Opaque, so the label paints its background.
        setOpaque(true);
        
        final Log log = mediator.getSingleton(Log.class);
        log.addLogListener(this);
    }

    @Override
    public void logChanged()
    {
        final Log log = mediator.getSingleton(Log.class);
        final LogEntry entry = log.getLogEntry();
        
        if (entry != null) {
            // The message is built now, from the entry current at notification time, and only
            // applied later.
            final String message = getMessage(entry);
            
            SwingUtilities.invokeLater(() ->
            {
                // Long messages are truncated, the full text goes to the tool tip.
                if (message.length() > 80) {
                    // For example, a 100-character message shows its first 80 characters plus "
                    // ...", and the tool tip shows the whole text.
                    setText(message.substring(0,80) + " ...");
                    setToolTipText(message);
                }
                else {
                    setText(message);
                    setToolTipText(null);
                }
            });
        }
        else
            SwingUtilities.invokeLater(() -> 
            {
                // A null entry clears both the text and the tool tip.
                setText("");
                setToolTipText(null);
            });
    }

    /**
     * Defines the preferred size of the component, which is
     * also used as its minimum size.
     */
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(300,24);
    }

    private String getMessage(final LogEntry entry)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        
        final Symbol symbol = entry.getSymbol();
        final Sexpression sexpression = entry.getSexpression();
        final Row row = entry.getRow();
        final Column column = entry.getColumn();

        final StringBuilder builder = new StringBuilder();
        
        // A cell context needs both row and column. Otherwise the entry is attributed to the
        // program.
        if (row != null && column != null) {
            final String coordinates = column.toString() + row.toString();
            final String cellcoordinates = MessageFormat.format(bundle.getString("CELL_RC"),coordinates);
            builder.append(cellcoordinates);                
        }
        else
            builder.append(bundle.getString("PROGRAM"));
        
        builder.append(": ");
        
        if (symbol != null) {
            builder.append(symbol);
            builder.append(" ");
        }
        
        // Chars are shown by their string content. Anything else is appended by toString(), and
        // null appears as "null".
        if (sexpression instanceof Chars) {
            final Chars chars = (Chars)sexpression;
            builder.append(chars.getString());
        }
        else
            builder.append(sexpression);
        
        return builder.toString();
    }
}
