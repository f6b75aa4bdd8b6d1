/*
 * Wraps a picture with an affine transformation and reports the width and height given by the
 * caller, not the inner picture's. Painting concatenates this transform onto the incoming one.
 * simplify merges chains of these wrappers into one, or may hand the transform to an overlay.
 */
package lisp.geometry.combinator;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import lisp.Constant;
import lisp.geometry.Picture;

/**
 * Paints a picture under an affine transformation, with one width and height supplied by the
 * caller.
 */
final class TransformedPicture extends Constant implements Picture {

    private final AffineTransform transform;
    private final Picture picture;
    private final double width;
    private final double height;

    TransformedPicture(AffineTransform transform, Picture picture, double width, double height) {
        this.transform = transform;
        this.picture = picture;
        this.width = width;
        this.height = height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return "picture";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getWidth() {
        return width;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getHeight() {
        return height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics2D g2d, AffineTransform t) {
        // Copied because concatenate changes its receiver in place, and the caller's t must stay
        // as it was.
        AffineTransform combined = new AffineTransform(t);
        combined.concatenate(transform);
        picture.paint(g2d, combined);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Picture simplify() {
        // Nested transformations become one; an overlay takes the transformation into its
        // children when that is worthwhile.
        if (picture instanceof TransformedPicture) {
            TransformedPicture tpic = (TransformedPicture)picture;
            // Outer times inner: for an outer scale of 2 and an inner translation by 1, a point x
            // maps to 2(x+1), as painting the two nested wrappers would.
            AffineTransform combined = new AffineTransform(transform);
            combined.concatenate(tpic.transform);
            // The outer width and height are kept, and recursion continues until the inner picture
            // is no longer a TransformedPicture.
            return new TransformedPicture(combined, tpic.picture, width, height).simplify();
        }
        if (picture instanceof OverlayPicture) {
            Picture overlay = ((OverlayPicture)picture).applyTransform(transform, width, height);
            // null means the overlay declined, so this wrapper is returned unchanged.
            if (overlay != null) {
                return overlay;
            }
        }
        return this;
    }
}
