/*
 * Shows one Picture in a Swing panel: setPicture stores it and asks for a repaint, and
 * paintComponent scales it to fit the panel, centred and antialiased.
 */
package lisp.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

public class PicturePanel extends JPanel {

    private static final long REPAINT_DELAY = 300L;

    private transient Picture picture;

    public PicturePanel() {
        init();
    }

    private void init() {
        setDoubleBuffered(true);
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);
    }

    public final void setPicture(Picture p) {
        picture = p;
        repaint(REPAINT_DELAY);
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Reads the field once so the null check and the paint call use the same picture even if
        // setPicture runs meanwhile.
        Picture p = picture;
        if (p == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Dimension size = getSize();
        AffineTransform t = createTransform(p, size);
        p.paint(g2d, t);
    }

    private static AffineTransform createTransform(Picture p, Dimension size) {
        double pw = p.getWidth();
        double ph = p.getHeight();
        double sw = size.getWidth();
        double sh = size.getHeight();
        double ws = (sw - 20.0) / pw; // 10 pixel border
        double hs = (sh - 20.0) / ph; // 10 pixel border
        // The smaller scale keeps the aspect ratio, and the negative y scale below makes picture y
        // grow upwards; e.g. a 100x50 picture in a 220x120 panel gives s = 2, dx = 10, dy = 10, so
        // picture y 0 lands at pixel 110 and y 50 at pixel 10.
        double s = (ws > hs) ? hs : ws; // fix aspect ratio
        double dx = (sw - pw * s) / 2.0;
        double dy = (sh - ph * s) / 2.0;
        return new AffineTransform(s, 0.0, 0.0, -s, dx, sh - dy);
    }
}
