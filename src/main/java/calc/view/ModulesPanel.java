package calc.view;

import calc.Mediator;
import calc.controller.action.AddModule;
import calc.controller.action.ApplyProgram;
import calc.controller.action.CancelProgramOrModules;
import calc.model.Sheet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The <code>ModulesPanel</code> is the panel which lets the user
 * add, select and delete the modules of the sheet, one {@link ModulePanel}
 * per module.
 */
public final class ModulesPanel extends JPanel
{
    private final Mediator mediator;
    private final ModuleListPanel listpanel;
    private final JButton addbutton;
    private final JButton applybutton;
    private final JButton cancelbutton;

    /**
     * The panels shown, in the order shown; read from other threads by
     * {@link #getModules}, so guarded by this object.
     */
    private final ArrayList<ModulePanel> modulepanels = new ArrayList<ModulePanel>();

    /**
     * Constructs a panel for editing the modules of the sheet.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public ModulesPanel(final Mediator mediator)
    {
        this.mediator = mediator;
	this.listpanel = new ModuleListPanel();
	this.addbutton = createButton();
	this.applybutton = createButton();
	this.cancelbutton = createButton();
    }

    /**
     * Finishes constructing the <code>ModulesPanel</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        setLayout(new GridBagLayout());
	listpanel.setLayout(new BoxLayout(listpanel,BoxLayout.Y_AXIS));

	add(Style.createScrollPane(listpanel,false),
	    new GridBagConstraints(0,0,3,1,1.0,1.0,
				   GridBagConstraints.CENTER,
				   GridBagConstraints.BOTH,
				   new Insets(0,0,2,0),0,0));
	add(addbutton,
	    new GridBagConstraints(0,1,1,1,1.0,0.0,
				   GridBagConstraints.WEST,
				   GridBagConstraints.NONE,
				   new Insets(0,2,2,10),0,0));
	add(applybutton,
	    new GridBagConstraints(1,1,1,1,0.0,0.0,
				   GridBagConstraints.EAST,
				   GridBagConstraints.NONE,
				   new Insets(0,0,2,10),0,0));
	add(cancelbutton,
	    new GridBagConstraints(2,1,1,1,0.0,0.0,
				   GridBagConstraints.EAST,
				   GridBagConstraints.NONE,
				   new Insets(0,0,2,2),0,0));

        addbutton.setAction(mediator.getSingleton(AddModule.class));
        applybutton.setAction(mediator.getSingleton(ApplyProgram.class));
        cancelbutton.setAction(mediator.getSingleton(CancelProgramOrModules.class));
        Style.adaptSize(applybutton,cancelbutton);
    }

    /**
     * Returns the modules shown in the panel.
     */
    public synchronized Collection<lisp.module.Module> getModules()
    {
        final ArrayList<lisp.module.Module> modules = new ArrayList<lisp.module.Module>();
        for (final ModulePanel modulepanel : modulepanels) {
            modules.add(modulepanel.getModule());
        }
        return modules;
    }

    /**
     * Shows the module in place of the shown module of the same name, or
     * after the others if there is none; the panel of the very same module
     * is kept.  Must run on the event dispatch thread.
     *
     * @return the panel showing the module.
     */
    public synchronized JComponent addOrUpdateModule(final lisp.module.Module module)
    {
        int index = 0;
        while (index < modulepanels.size()
               && !modulepanels.get(index).getModule().getName().equals(module.getName())) {
            ++index;
        }
        if (index < modulepanels.size()) {
            if (modulepanels.get(index).getModule() == module) return modulepanels.get(index);
            listpanel.remove(modulepanels.remove(index));
        }
        final ModulePanel modulepanel = mediator.createAndPostConstructObject(ModulePanel.class,module);
        modulepanels.add(index,modulepanel);
        listpanel.add(modulepanel,index);
        return modulepanel;
    }

    /**
     * Lays out the panel again and scrolls the component into view.
     */
    public void validateAndScroll(final JComponent component)
    {
        validate();
        repaint();
        component.scrollRectToVisible(new Rectangle(component.getSize()));
    }

    /**
     * Removes the panel of a module; the sheet keeps the module until
     * the view is applied.
     */
    public synchronized void removeModulePanel(final ModulePanel modulepanel)
    {
        modulepanels.remove(modulepanel);
        listpanel.remove(modulepanel);
        validate();
        repaint();
    }

    /**
     * Selects the given panel and deselects the others.
     */
    public synchronized void selectModulePanel(final ModulePanel modulepanel)
    {
        for (final ModulePanel each : modulepanels) {
            each.setSelected(each == modulepanel);
        }
        repaint();
    }

    /**
     * Shows the modules of the {@link Sheet}, dropping any edits.
     *
     * @see Sheet#getModules
     */
    public synchronized void copyFromSheet()
    {
        final Sheet sheet = mediator.getSingleton(Sheet.class);

        modulepanels.clear();
        listpanel.removeAll();
        for (final lisp.module.Module module : sheet.getModules()) {
            addOrUpdateModule(module);
        }
        validate();
        repaint();
    }

    /**
     * Gives the {@link Sheet} the modules shown in the panel.
     *
     * @see Sheet#setModules
     */
    public void copyToSheet()
    {
        final Sheet sheet = mediator.getSingleton(Sheet.class);
        sheet.setModules(getModules());
    }

    /**
     * Creates and returns a small button.
     */
    private static JButton createButton()
    {
        final JButton button = new JButton();
        button.setFont(Style.getSmallFont());
        return button;
    }

    /**
     * The list of module panels, as wide as the scroll pane's view, so that
     * their text wraps.
     */
    private static final class ModuleListPanel extends JPanel implements Scrollable
    {
        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(final Rectangle visible, final int orientation, final int direction)
        {
            return 20;
        }

        public int getScrollableBlockIncrement(final Rectangle visible, final int orientation, final int direction)
        {
            return visible.height;
        }

        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }

        public boolean getScrollableTracksViewportHeight()
        {
            return false;
        }
    }
}
