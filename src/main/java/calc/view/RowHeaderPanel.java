package calc.view;

import calc.Mediator;
import calc.model.Cell;
import calc.model.CellSelectionListener;
import calc.model.Row;
import calc.model.Selection;
import calc.model.Sheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JPanel;

/**
 * The <code>RowHeaderPanel</code> displays the labels, e.g., <i>1</i>, <i>2</i>,
 * <i>3</i>, etc., along the <i>row header</i> which is to the left of
 * the {@link SheetPanel}.
 *
 * @see SheetPanel
 */
public final class RowHeaderPanel extends JPanel implements CellSelectionListener
{
    /**
     * One painter is shared by every instance.
     */
    private static final TextPainter rightpainter = new TextPainter(Label.RIGHT);

    private final Mediator mediator;

    /**
     * Constructs a panel which displays the labels along the
     * <i>row header</i> which is to the left of the {@link SheetPanel}.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public RowHeaderPanel(final Mediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Finishes constructing the <code>RowHeaderPanel</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        setForeground(Color.BLACK);
        setFont(Style.getBoldFont());
        setDoubleBuffered(true);

        final Selection selection = mediator.getSingleton(Selection.class);
        selection.addCellSelectionListener(this);
    }

    /**
     * Schedules a repaint of the <code>RowHeaderPanel</code> within
     * 100 milliseconds.
     */
    @Override
    public void cellSelected(final Cell cell,
                             final boolean toporleft)
    {
        // Repaint requests within 100 milliseconds may be merged into one, which limits repainting
        // during rapid selection changes.
        repaint(100);
    }

    /**
     * Schedules a repaint of the <code>RowHeaderPanel</code> within
     * 100 milliseconds.
     */
    @Override
    public void cellUnselected(final Cell cell)
    {
        repaint(100);
    }

    /**
     * Schedules a repaint of the <code>RowHeaderPanel</code> within
     * 100 milliseconds.
     */
    @Override
    public void cellRangeChanged(final Cell cell1,
                                 final Cell cell2)
    {
        repaint(100);
    }

    /**
     * Defines the preferred size of the component: the height of the
     * {@link SheetPanel} and a fixed width.
     */
    @Override
    public Dimension getPreferredSize()
    {
        final SheetPanel sheetpanel = mediator.getSingleton(SheetPanel.class);
        final Dimension preferredsize = sheetpanel.getPreferredSize();
        // The width is fixed at 26 pixels. The height follows the SheetPanel so the labels line up
        // with its rows.
        preferredsize.width = 26;
        return preferredsize;
    }

    /**
     * Overrides <code>JPanel.paintComponent</code> to paint
     * all the labels along the <i>row header</i> which is to the
     * left of the {@link SheetPanel}.
     *
     * @param graphics the graphics context in which to paint.
     */
    @Override
    protected void paintComponent(final Graphics graphics)
    {
        super.paintComponent(graphics);

        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final Selection selection = mediator.getSingleton(Selection.class);

        final Dimension dimension = getSize();
        // y starts at 0 and advances by each row's height. For example, heights 20 and 25 place
        // the rows at y = 0 and y = 20.
        final Rectangle rectangle = new Rectangle(0,0,dimension.width,0);
        for (final Row row : sheet.getRows()) {
            // A null row is skipped and takes no vertical space.
            if (null == row) continue;
            rectangle.height = row.getHeight();

            if (selection.isRowSelected(row)) {
                graphics.setColor(Style.HEADER_SELECTION_COLOR);
                graphics.fillRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
                // The foreground is restored so the label is drawn in it, not in the highlight
                // colour.
                graphics.setColor(getForeground());
            }

            // The trailing space keeps right-aligned text off the border line.
            final String label = row.getLabel() + " ";
            rightpainter.drawStringIn(graphics,rectangle,label);

            rectangle.y += rectangle.height;
        }

        graphics.setColor(SystemColor.controlShadow);
        // The border is drawn on the right edge at x = width - 1.
        graphics.drawLine(dimension.width-1,0,dimension.width-1,dimension.height-1);
        graphics.setColor(getForeground());
    }
}
