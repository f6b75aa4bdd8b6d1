package calc.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JPanel;

/**
 * The <code>CornerPanel</code> is an empty panel which has a border
 * on some of its sides.
 */
final class CornerPanel extends JPanel
{
    private final boolean top;
    private final boolean bottom;
    private final boolean left;
    private final boolean right;

    /**
     * Constructs an empty panel with a border on the
     * specified sides, and no border on the other sides.
     *
     * @param left true if and only if the
     * <code>CornerPanel</code> should have a border on its
     * left side.
     * @param right true if and only if the
     * <code>CornerPanel</code> should have a border on its
     * right side.
     * @param top true if and only if the
     * <code>CornerPanel</code> should have a border on its
     * top side.
     * @param bottom true if and only if the
     * <code>CornerPanel</code> should have a border on its
     * bottom side.
     */
    CornerPanel(final boolean left,
                final boolean right,
                final boolean top,
                final boolean bottom)
    {
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.top = top;
    }

    /**
     * Overrides <code>JPanel.paintComponent</code> to paint
     * a partial border around the <code>CornerPanel</code>.
     *
     * @param graphics the graphics context in which to paint.
     */
    @Override
    protected void paintComponent(final Graphics graphics)
    {
        super.paintComponent(graphics);

        final Dimension dimension = getSize();
        // The last pixel index is size minus one. For example, a width of 20 puts the right border
        // at x = 19.
        final int w = dimension.width-1;
        final int h = dimension.height-1;

        graphics.setColor(SystemColor.controlShadow);
        // Each side is drawn on its own, so adjacent borders share their corner pixel.
        if (left) graphics.drawLine(0,0,0,h);
        if (right) graphics.drawLine(w,0,w,h);
        if (top) graphics.drawLine(0,0,w,0);
        if (bottom) graphics.drawLine(0,h,w,h);
        // The foreground colour is restored so painting after this does not continue in the shadow
        // colour.
        graphics.setColor(getForeground());
    }
}
