/*
 * Stacks several pictures in one area: paint draws them in list order so later ones cover earlier
 * ones, simplify flattens nested overlays, and applyTransform can push a transformation down into
 * each layer.
 */
package lisp.geometry.combinator;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import lisp.Constant;
import lisp.geometry.Picture;

final class OverlayPicture extends Constant implements Picture {

    private final Collection<Picture> pictures;
    private final double width;
    private final double height;

    OverlayPicture(Picture top, Picture bottom, double width, double height) {
        // Bottom comes first in the list so paint draws it before the top.
        this(Arrays.asList(new Picture[] {bottom, top}), width, height);
    }

    private OverlayPicture(Collection<Picture> pics, double width, double height) {
        this.pictures = pics;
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
        for (Picture pic : pictures) {
            pic.paint(g2d, t);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Picture simplify() {
        // Flattens only one level: the layers of a child overlay are spliced in as they are, and
        // the outer width and height are kept.
        if (someOverlayPicture()) {
            ArrayList<Picture> pics = new ArrayList<Picture>(pictures.size());
            for (Picture pic : pictures) {
                if (pic instanceof OverlayPicture) {
                    OverlayPicture opic = (OverlayPicture)pic;
                    pics.addAll(opic.pictures);
                } else {
                    pics.add(pic);
                }
            }
            return new OverlayPicture(pics, width, height);
        } else {
            return this;
        }
    }

    private boolean someOverlayPicture() {
        for (Picture pic : pictures) {
            if (pic instanceof OverlayPicture) {
                return true;
            }
        }
        return false;
    }

    /**
     * When fewer than two layers are not TransformedPicture, wraps each layer in its own
     * TransformedPicture with t, w and h and simplifies it; otherwise returns null. Example:
     * layers [transformed, line] give a count of 1 and are rebuilt, while [line, line] give 2 and
     * null.
     */
    Picture applyTransform(AffineTransform t, double w, double h) {
        if (manyTransformedPictures()) {
            ArrayList<Picture> overlayed = new ArrayList<Picture>(pictures.size());
            for (Picture pic : pictures) {
                Picture op = new TransformedPicture(t, pic, w, h);
                overlayed.add(op.simplify());
            }
            return new OverlayPicture(overlayed, w, h);
        } else {
            return null;
        }
    }

    /**
     * Counts the layers that are not TransformedPicture and is true when that count is below two.
     */
    private boolean manyTransformedPictures() {
        int count = 0;
        for (Picture pic : pictures) {
            if (!(pic instanceof TransformedPicture)) {
                count++;
            }
        }

        return (count < 2);
    }
}
