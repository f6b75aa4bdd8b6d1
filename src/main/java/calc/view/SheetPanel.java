package calc.view;

import calc.Mediator;
import calc.controller.transfer.CellTransferHandler;
import calc.model.Cell;
import calc.model.CellLockListener;
import calc.model.CellRange;
import calc.model.CellSelectionListener;
import calc.model.CellValueListener;
import calc.model.Column;
import calc.model.Row;
import calc.model.Selection;
import calc.model.Sheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The <code>SheetPanel</code> displays the grid of cells with their
 * values, and the {@link FormulaTextArea} over the selected cell.
 * Pressing the mouse on a cell selects it; dragging, or pressing
 * with the shift key down, selects a range.
 *
 * @see RowHeaderPanel
 * @see ColumnHeaderPanel
 */
public final class SheetPanel
    extends JPanel
    implements CellValueListener, CellLockListener, CellSelectionListener
{
    private static final TextPainter leftpainter = new TextPainter(Label.LEFT);

    private final Mediator mediator;

    /**
     * Constructs the panel which displays the cells.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public SheetPanel(final Mediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Finishes constructing the <code>SheetPanel</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        setLayout(null);
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
        setFont(Style.getPlainFont());
        setDoubleBuffered(true);

        add(mediator.getSingleton(FormulaTextArea.class));

        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final Selection selection = mediator.getSingleton(Selection.class);
        sheet.addCellValueListener(this);
        sheet.addCellLockListener(this);
        selection.addCellSelectionListener(this);

        final MouseAdapter mouseadapter = new MouseAdapter()
        {
            @Override
            public void mousePressed(final MouseEvent event)
            {
                final Cell cell = getCellAt(event.getPoint());
                if (cell == null) return;
                if (event.isShiftDown() && selection.getSelectedCellRange() != null)
                    selection.selectUntilCell(cell);
                else
                    selection.selectCell(cell);
            }

            @Override
            public void mouseDragged(final MouseEvent event)
            {
                final Cell cell = getCellAt(event.getPoint());
                if (cell != null && selection.getSelectedCellRange() != null)
                    selection.selectUntilCell(cell);
            }
        };
        addMouseListener(mouseadapter);
        addMouseMotionListener(mouseadapter);

        // A double-click on a cell, or on the text area over it, shows its value in a window.
        final MouseAdapter doubleclickadapter = new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent event)
            {
                if (event.getClickCount() != 2) return;
                final Cell cell = getCellAt(SwingUtilities.convertPoint(event.getComponent(),
                                                                        event.getPoint(),
                                                                        SheetPanel.this));
                if (cell == null) return;
                final CellValueFrame frame =
                    mediator.createAndPostConstructObject(CellValueFrame.class,cell);
                // Disposing the frame on closing stops its updates.
                frame.setDefaultCloseOperation(CellValueFrame.DISPOSE_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
            }
        };
        addMouseListener(doubleclickadapter);
        mediator.getSingleton(FormulaTextArea.class).addMouseListener(doubleclickadapter);

        setTransferHandler(mediator.getSingleton(CellTransferHandler.class));
    }

    /**
     * Defines the preferred size of the component: the sum of the
     * column widths and the sum of the row heights.
     */
    @Override
    public Dimension getPreferredSize()
    {
        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final Dimension preferredsize = new Dimension();
        for (final Column column : sheet.getColumns())
            if (column != null) preferredsize.width += column.getWidth();
        for (final Row row : sheet.getRows())
            if (row != null) preferredsize.height += row.getHeight();
        return preferredsize;
    }

    /**
     * Returns the rectangle the cell takes in this panel.
     */
    Rectangle getCellBounds(final Cell cell)
    {
        final Column column = cell.getColumn();
        final Row row = cell.getRow();
        return new Rectangle((column.getIndex()-1)*column.getWidth(),
                             (row.getIndex()-1)*row.getHeight(),
                             column.getWidth(),
                             row.getHeight());
    }

    /**
     * Returns the cell at the point, or null outside the grid.
     */
    private Cell getCellAt(final Point point)
    {
        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final Cell first = sheet.getCell(1,1);
        if (point.x < 0 || point.y < 0) return null;
        return sheet.getCell(point.x/first.getColumn().getWidth()+1,
                             point.y/first.getRow().getHeight()+1);
    }

    @Override
    public void cellValueChanged(final Cell cell)
    {
        repaint(getCellBounds(cell));
    }

    @Override
    public void cellLockChanged(final Cell cell)
    {
        repaint(getCellBounds(cell));
    }

    /**
     * Scrolls the newly selected cell into view.
     */
    @Override
    public void cellSelected(final Cell cell,
                             final boolean toporleft)
    {
        repaint();
        scrollRectToVisible(getCellBounds(cell));
    }

    @Override
    public void cellUnselected(final Cell cell)
    {
        repaint();
    }

    @Override
    public void cellRangeChanged(final Cell cell1,
                                 final Cell cell2)
    {
        repaint();
        // The text area is hidden, so the grid takes the keys, e.g., for copying the range.
        requestFocusInWindow();
    }

    /**
     * Overrides <code>JPanel.paintComponent</code> to paint the
     * cells within the clip: the range selection and locks as
     * backgrounds, the values as text and the grid lines.
     *
     * @param graphics the graphics context in which to paint.
     */
    @Override
    protected void paintComponent(final Graphics graphics)
    {
        super.paintComponent(graphics);

        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final Selection selection = mediator.getSingleton(Selection.class);
        final CellRange range = selection.getSelectedCellRange();
        final Rectangle clip = graphics.getClipBounds();

        for (final Cell cell : sheet.getCells()) {
            final Rectangle rectangle = getCellBounds(cell);
            if (clip != null && !clip.intersects(rectangle)) continue;

            if (range != null && selection.getSelectedCell() == null &&
                selection.isColumnSelected(cell.getColumn()) &&
                selection.isRowSelected(cell.getRow())) {
                graphics.setColor(Style.CELL_SELECTION_COLOR);
                graphics.fillRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
            }
            else if (cell.isLocked()) {
                graphics.setColor(Style.LOCKED_COLOR);
                graphics.fillRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
            }

            graphics.setColor(getForeground());
            final String valuestring = cell.getValueString();
            if (valuestring != null) {
                rectangle.x += 3;
                rectangle.width -= 6;
                leftpainter.drawStringIn(graphics,rectangle,valuestring);
                rectangle.x -= 3;
                rectangle.width += 6;
            }

            graphics.setColor(SystemColor.controlShadow);
            graphics.drawLine(rectangle.x+rectangle.width-1,rectangle.y,
                              rectangle.x+rectangle.width-1,rectangle.y+rectangle.height-1);
            graphics.drawLine(rectangle.x,rectangle.y+rectangle.height-1,
                              rectangle.x+rectangle.width-1,rectangle.y+rectangle.height-1);
        }
        graphics.setColor(getForeground());
    }
}
