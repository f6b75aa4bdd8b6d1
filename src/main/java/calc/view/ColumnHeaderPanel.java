package calc.view;

import calc.Mediator;
import calc.model.Cell;
import calc.model.CellSelectionListener;
import calc.model.Column;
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
 * The <code>ColumnHeaderPanel</code> displays the labels, e.g., <i>A</i>, <i>B</i>,
 * <i>C</i>, etc., along the <i>column header</i> which is above
 * the {@link SheetPanel}.
 *
 * @see RowHeaderPanel
 */
public final class ColumnHeaderPanel extends JPanel implements CellSelectionListener
{
    private static final TextPainter centerpainter = new TextPainter(Label.CENTER);

    private final Mediator mediator;

    /**
     * Constructs a panel which displays the labels along the
     * <i>column header</i> which is above the {@link SheetPanel}.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public ColumnHeaderPanel(final Mediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Finishes constructing the <code>ColumnHeaderPanel</code> so that it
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

    @Override
    public void cellSelected(final Cell cell,
                             final boolean toporleft)
    {
        repaint(100);
    }

    @Override
    public void cellUnselected(final Cell cell)
    {
        repaint(100);
    }

    @Override
    public void cellRangeChanged(final Cell cell1,
                                 final Cell cell2)
    {
        repaint(100);
    }

    /**
     * Defines the preferred size of the component: the width of the
     * {@link SheetPanel} and the height of a row.
     */
    @Override
    public Dimension getPreferredSize()
    {
        final SheetPanel sheetpanel = mediator.getSingleton(SheetPanel.class);
        final Dimension preferredsize = sheetpanel.getPreferredSize();
        preferredsize.height = 24;
        return preferredsize;
    }

    /**
     * Overrides <code>JPanel.paintComponent</code> to paint
     * all the labels along the <i>column header</i>.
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
        final Rectangle rectangle = new Rectangle(0,0,0,dimension.height);
        for (final Column column : sheet.getColumns()) {
            if (null == column) continue;
            rectangle.width = column.getWidth();

            if (selection.isColumnSelected(column)) {
                graphics.setColor(Style.HEADER_SELECTION_COLOR);
                graphics.fillRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
                graphics.setColor(getForeground());
            }

            centerpainter.drawStringIn(graphics,rectangle,column.getLabel());

            graphics.setColor(SystemColor.controlShadow);
            graphics.drawLine(rectangle.x+rectangle.width-1,0,rectangle.x+rectangle.width-1,dimension.height-1);
            graphics.setColor(getForeground());

            rectangle.x += rectangle.width;
        }

        graphics.setColor(SystemColor.controlShadow);
        graphics.drawLine(0,dimension.height-1,dimension.width-1,dimension.height-1);
        graphics.setColor(getForeground());
    }
}
