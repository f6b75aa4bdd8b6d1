/*
 * Shows one module as a read-only panel: its name, version, the text from getCommentDe, its
 * exports and its body, laid out in a grid, plus a delete button. The constructor only stores the
 * mediator and module and creates the button. postConstruct must run next: it builds the labels
 * from the resource bundle, places the components, and wires the mouse controller and the
 * DeleteModule action. setSelected later uses the panel's opacity as the selection flag, and it
 * enables the delete button only while the panel is selected.
 */
package calc.view;

import calc.Mediator;
import calc.controller.ModulePanelController;
import calc.controller.action.DeleteModule;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The <code>ModulePanel</code> is the panel representing a module.
 */
public final class ModulePanel extends JPanel
{
    /**
     * Gives createLabel access to the ResourceBundle singleton for each label's text.
     */
    private final Mediator mediator;
    private final lisp.module.Module module;
    /**
     * Kept as a field because setSelected toggles its enabled state long after postConstruct has
     * run.
     */
    private final JButton deletebutton;

    /**
     * Constructs a panel representing the argument <code>module</code>.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     * @param module the module to be represented by the panel.
     */
    public ModulePanel(final Mediator mediator,
                       final lisp.module.Module module)
    {
        this.mediator = mediator;
        this.module = module;
        // Created here so the field can be final; its action and initial disabled state are set
        // only in postConstruct.
        this.deletebutton = createButton();
    }

    /**
     * Finishes constructing the <code>ModulePanel</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     *
     * @see #getModule
     */
    public void postConstruct()
    {
        final JLabel namelabel = createLabel("NAME");
        final JLabel versionlabel = createLabel("VERSION");
        final JLabel descriptionlabel = createLabel("DESCRIPTION");
        final JLabel exportslabel = createLabel("MODULE_EXPORTS");
        final JLabel bodylabel = createLabel("MODULE_BODY");
        final JTextField namefield = createTextField(module.getName());
        // The version is rendered through intValue, so a version of 3 shows as "3".
        final JTextField versionfield = createTextField(Integer.toString(module.getVersion().intValue()));
        final JTextArea commentdearea = createTextArea(module.getCommentDe(),Style.getPlainFont());
        // The exports are joined with single spaces and use the monospaced font, like the body.
        final JTextArea exportsarea = createTextArea(toString(module.getExports()),Style.getMonospacedFont());
        final JTextArea bodyarea = createTextArea(module.getBody(),Style.getMonospacedFont());

        // Columns 0 and 1 hold the name and version labels above their fields, and column 2 holds
        // the delete button. Grid rows 2 to 7 span all three columns.
        setLayout(new GridBagLayout());
        // Starts transparent so the parent's background shows through; setSelected reads isOpaque
        // as the selected flag.
        setOpaque(false);

        add(namelabel,
            new GridBagConstraints(0,0,1,1,0.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10,10,2,0),0,0));
        // With weightx 0.8 here and 0.2 for the version field, extra width is split 4:1 between
        // the two fields.
        add(namefield,
            new GridBagConstraints(0,1,1,1,0.8,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0,10,10,10),0,0));
        add(versionlabel,
            new GridBagConstraints(1,0,1,1,0.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10,10,2,0),0,0));
        add(versionfield,
            new GridBagConstraints(1,1,1,1,0.2,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0,10,10,10),0,0));
        // Spans grid rows 0 and 1 and is anchored SOUTHEAST, so the button sits at the bottom
        // right, level with the name and version fields.
        add(deletebutton,
            new GridBagConstraints(2,0,1,2,0.0,0.0,
                                   GridBagConstraints.SOUTHEAST,
                                   GridBagConstraints.NONE,
                                   new Insets(0,10,10,10),0,0));
        add(descriptionlabel,
            new GridBagConstraints(0,2,3,1,0.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0,10,2,0),0,0));
        // weightx 1.0 with HORIZONTAL fill lets each text area stretch across the full width, so
        // its wrapped lines follow the panel's width.
        add(commentdearea,
            new GridBagConstraints(0,3,3,1,1.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0,10,10,10),0,0));
        add(exportslabel,
            new GridBagConstraints(0,4,3,1,0.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0,10,2,0),0,0));
        add(exportsarea,
            new GridBagConstraints(0,5,3,1,1.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0,10,10,10),0,0));
        add(bodylabel,
            new GridBagConstraints(0,6,3,1,0.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0,10,2,0),0,0));
        add(bodyarea,
            new GridBagConstraints(0,7,3,1,1.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0,10,10,10),0,0));

        final ModulePanelController controller = new ModulePanelController(this);
        final DeleteModule deletemodule = new DeleteModule(this);
        addMouseListener(controller);
        deletebutton.setAction(deletemodule);
        // Must come after setAction, because setAction copies the action's enabled state onto the
        // button. Without this line, the button would be live before any selection.
        deletebutton.setEnabled(false);
    }

    /**
     * Sets the selection status of the <code>ModulePanel</code>.
     */
    public void setSelected(final boolean selected)
    {
        if (selected) {
            // An opaque panel is already selected, so a repeated select returns early and changes
            // nothing.
            if (isOpaque()) return;
            deletebutton.setEnabled(true);
            setBackground(Style.MODULE_SELECTION_COLOR);
            setOpaque(true);
        }
        else {
            setOpaque(false);
            // A null background makes the panel inherit its parent's background again.
            setBackground(null);
            deletebutton.setEnabled(false);
        }
    }

    /**
     * Returns the {@link lisp.module.Module Module} of this
     * <code>ModulePanel</code>.
     */
    public lisp.module.Module getModule()
    {
        return module;
    }

    /**
     * Looks up the bundle on each call. An unknown key makes getString throw
     * MissingResourceException.
     */
    private JLabel createLabel(final String name)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);

        final JLabel label = new JLabel();
        label.setFont(Style.getSmallFont());
        label.setText(bundle.getString(name));
        return label;
    }

    /**
     * Builds a flat 20×20 button with no border, margin, fill or background, so only what the
     * action supplies is drawn.
     */
    private static JButton createButton()
    {
        final JButton button = new JButton();
        button.setBorderPainted(false);
        button.setBorder(null);
        button.setMargin(new Insets(0,0,0,0));
        button.setPreferredSize(new Dimension(20,20));
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setBackground(null);
        return button;
    }

    /**
     * Read-only, borderless and transparent, so the value reads as plain text on the panel's
     * background.
     */
    private static JTextField createTextField(final String text)
    {
        final JTextField field = new JTextField();
        field.setEditable(false);
        field.setBorder(null);
        field.setOpaque(false);
        field.setFont(Style.getPlainFont());
        field.setText(text);
        return field;
    }

    private static JTextArea createTextArea(final String text,
                                            final Font font)
    {
        final JTextArea area = new JTextArea();
        area.setEditable(false);
        area.setBorder(null);
        area.setOpaque(false);
        // Wraps at word boundaries, so long text adds lines instead of widening the panel.
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setFont(font);
        area.setText(text);
        return area;
    }

    /**
     * Joins the exports with one space between them. For example, ["car","cdr"] gives "car cdr",
     * and an empty collection gives "".
     */
    private static String toString(final Collection<String> exports)
    {
        final StringBuilder builder = new StringBuilder();

        for (final String export : exports) {
            // A non-empty builder means an export was already appended, so a separator goes before
            // every export after the first.
            if (builder.length() > 0) builder.append(' ');
            builder.append(export);
        }

        return builder.toString();
    }
}
