package calc.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The <code>Style</code> holds the colours, fonts, icons and
 * component settings shared by the views.
 */
public final class Style
{
    public static final Color ERROR_COLOR = new Color(255,204,204);
    public static final Color HEADER_SELECTION_COLOR = new Color(204,214,235);
    public static final Color MODULE_SELECTION_COLOR = new Color(204,214,235);
    public static final Color CELL_SELECTION_COLOR = new Color(228,234,246);
    public static final Color LOCKED_COLOR = new Color(238,238,238);

    private Style()
    {
    }

    /**
     * Loads an icon from the image files beside this class.
     *
     * @param filename the name of the image file, e.g., <i>save.png</i>.
     */
    public static ImageIcon getImageIcon(final String filename)
    {
        return new ImageIcon(Style.class.getResource(filename));
    }

    /**
     * Returns the key stroke of the key together with the platform's
     * menu shortcut key, e.g., <i>Ctrl+S</i>.
     */
    public static KeyStroke createAccelerator(final int keycode)
    {
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        return KeyStroke.getKeyStroke(keycode,toolkit.getMenuShortcutKeyMaskEx());
    }

    public static List<? extends Image> getFrameIconImages()
    {
        return List.of(getImageIcon("calc.png").getImage());
    }

    public static Font getPlainFont()
    {
        return new Font(Font.SANS_SERIF,Font.PLAIN,12);
    }

    public static Font getMonospacedFont()
    {
        return new Font(Font.MONOSPACED,Font.PLAIN,12);
    }

    public static Font getSmallFont()
    {
        return new Font(Font.SANS_SERIF,Font.PLAIN,11);
    }

    public static Font getBoldFont()
    {
        return new Font(Font.SANS_SERIF,Font.BOLD,12);
    }

    /**
     * @param horizontal true if and only if the scroll pane may show
     * a horizontal scroll bar.
     */
    public static JScrollPane createScrollPane(final JComponent component,
                                               final boolean horizontal)
    {
        return new JScrollPane(component,
                               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                               horizontal ?
                               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED :
                               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    /**
     * Gives all the buttons the size of the largest one.
     */
    public static void adaptSize(final JButton... buttons)
    {
        final Dimension size = new Dimension();
        for (final JButton button : buttons) {
            final Dimension preferredsize = button.getPreferredSize();
            size.width = Math.max(size.width,preferredsize.width);
            size.height = Math.max(size.height,preferredsize.height);
        }
        for (final JButton button : buttons)
            button.setPreferredSize(size);
    }
}
