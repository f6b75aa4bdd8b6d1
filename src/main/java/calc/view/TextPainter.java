package calc.view;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The <code>TextPainter</code> draws a one-line text within a
 * rectangle, vertically centred, with the current font and colour
 * of the graphics context.
 */
final class TextPainter
{
    /**
     * 0 for left, 1 for centre and 2 for right, as in
     * <code>java.awt.Label</code>.
     */
    private final int alignment;

    TextPainter(final int alignment)
    {
        this.alignment = alignment;
    }

    /**
     * Draws the text in the rectangle, cut off at its border.
     */
    void drawStringIn(final Graphics graphics,
                      final Rectangle rectangle,
                      final String text)
    {
        final FontMetrics metrics = graphics.getFontMetrics();
        final int width = metrics.stringWidth(text);
        final int x = rectangle.x + alignment*(rectangle.width-width)/2;
        final int y = rectangle.y + (rectangle.height-metrics.getHeight())/2 + metrics.getAscent();

        final Shape clip = graphics.getClip();
        graphics.clipRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
        graphics.drawString(text,x,y);
        graphics.setClip(clip);
    }
}
