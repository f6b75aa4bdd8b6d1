package lisp.geometry;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import lisp.Sexpression;

/**
 * This interface defines a vector picture that can be rendered on a {@link
 * Graphics2D} context with an {@link AffineTransform}.
 */
public interface Picture extends Sexpression {

    /**
     * Returns the estimated width of this picture instance.
     *
     * @return the width in picture space, i.e. independent of the actual
     *    rendering scale
     */
    double getWidth();

    /**
     * Returns the estimated height of this picture instance.
     *
     * @return the height in picture space, i.e. independent of the actual
     *    rendering scale
     */
    double getHeight();

    /**
     * Paints this picture into the specified graphics context
     * according to the specified transformation.
     *
     * @param g the target graphics context
     * @param t the affine transformation to apply
     */
    void paint(Graphics2D g, AffineTransform t);

    /**
     * Simplifies this picture instance.
     *
     * @return the resulting picture
     */
    Picture simplify();
}
