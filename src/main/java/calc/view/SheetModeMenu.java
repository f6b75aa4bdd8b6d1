package calc.view;

import calc.Mediator;
import calc.model.ViewMode;
import calc.model.ViewModeListener;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * The <code>SheetModeMenu</code> is the {@link AppFrame} sub-component
 * which is enabled only while the view is in the sheet mode.
 */
public final class SheetModeMenu
    extends JMenu
    implements ViewModeListener
{
    private final Mediator mediator;

    /**
     * Constructs a menu which is enabled only in the sheet mode.
     * The returned object's properties are unspecified until its
     * <code>postConstruct</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     * @param title the text displayed on the menu.
     */
    public SheetModeMenu(final Mediator mediator,
                         final String title)
    {
        super(title);
        this.mediator = mediator;
    }

    /**
     * Finishes constructing the <code>SheetModeMenu</code> so that it
     * is ready to be used in an {@link AppFrame}.
     */
    public void postConstruct()
    {
        final ViewMode viewmode = mediator.getSingleton(ViewMode.class);
        // The enabled state changes only when a mode change is reported. Nothing here sets it at
        // registration.
        viewmode.addViewModeListener(this);
    }

    /**
     * Updates the enabledness based on the new mode.
     *
     * @see #setEnabled
     */
    @Override
    public void viewModeChanged()
    {
        final ViewMode viewmode = mediator.getSingleton(ViewMode.class);
        final String modename = viewmode.getModeName();
        // The constant comes first, so a null mode name gives false.
        final boolean enabled = ViewMode.SHEET.equals(modename);
        // The state is computed now but applied on the event dispatch thread.
        SwingUtilities.invokeLater(() -> setEnabled(enabled));
    }
}
