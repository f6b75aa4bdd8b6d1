package calc.view;

import calc.Mediator;
import calc.model.SaveDestination;
import calc.model.Sheet;
import calc.model.WizardModel;
import calc.model.WizardModelListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The <code>ModuleSaveDialog</code> is the wizard which saves the
 * program of the sheet as a module: the steps <i>start</i> (name,
 * description, exports and destination), <i>login</i> (module server,
 * e-mail address and password) and <i>done</i> (the address of the
 * module) are shown as cards, the current one being the step of the
 * {@link WizardModel}.
 */
public final class ModuleSaveDialog extends JDialog implements WizardModelListener
{
    private final Mediator mediator;
    private final WizardModel model;
    private final CardLayout layout;
    private final JPanel cards;
    private final JTextField namefield;
    private final JTextField commentdefield;
    private final JTextField exportsfield;
    private final JRadioButton localbutton;
    private final JRadioButton cloudbutton;
    private final JTextField serverfield;
    private final JTextField emailaddressfield;
    private final JPasswordField passwordfield;
    private final JTextField urifield;
    private final JButton backbutton;
    private final JButton nextbutton;
    private final JButton savebutton;
    private final JButton cancelbutton;
    private boolean saved;

    /**
     * Constructs a modal wizard for saving the program of the sheet as a
     * module.  The returned object's properties are unspecified until its
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications. To construct the dialog, it must contain
     * at least the {@link AppFrame}.
     * @param model the current step of the wizard.
     */
    public ModuleSaveDialog(final Mediator mediator, final WizardModel model)
    {
        super(mediator.<AppFrame>getSingleton(AppFrame.class),true);
        this.mediator = mediator;
        this.model = model;
        this.layout = new CardLayout();
        this.cards = new JPanel(layout);
        this.namefield = new JTextField(30);
        this.commentdefield = new JTextField(30);
        this.exportsfield = new JTextField(30);
        this.localbutton = new JRadioButton();
        this.cloudbutton = new JRadioButton();
        this.serverfield = new JTextField(30);
        this.emailaddressfield = new JTextField(30);
        this.passwordfield = new JPasswordField(30);
        this.urifield = new JTextField(30);
        this.backbutton = new JButton();
        this.nextbutton = new JButton();
        this.savebutton = new JButton();
        this.cancelbutton = new JButton();
    }

    /**
     * Finishes constructing the <code>ModuleSaveDialog</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     * The start step holds the module name, description and exports of the
     * {@link Sheet}.
     */
    public void postConstruct()
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        final Sheet sheet = mediator.getSingleton(Sheet.class);

        namefield.setText(sheet.getModuleName());
        commentdefield.setText(sheet.getModuleCommentDe());
        if (sheet.getModuleExports() != null)
            exportsfield.setText(String.join(" ",sheet.getModuleExports()));
        localbutton.setText(bundle.getString("LOCAL"));
        cloudbutton.setText(bundle.getString("CLOUD"));
        localbutton.setSelected(true);
        final ButtonGroup group = new ButtonGroup();
        group.add(localbutton);
        group.add(cloudbutton);
        urifield.setEditable(false);

        cards.add(createCard("NAME",namefield,"DESCRIPTION",commentdefield,
                             "MODULE_EXPORTS",exportsfield,null,localbutton,null,cloudbutton),
                  "start");
        cards.add(createCard("SERVER",serverfield,"EMAIL_ADDRESS",emailaddressfield,
                             "PASSWORD",passwordfield),
                  "login");
        cards.add(createCard("MODULE_ADDRESS",urifield),"done");

        savebutton.setText(bundle.getString("SAVE"));
        cancelbutton.setText(bundle.getString("CANCEL"));
        savebutton.addActionListener(event -> {
            saved = true;
            dispose();
        });
        cancelbutton.addActionListener(event -> dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backbutton);
        buttons.add(nextbutton);
        buttons.add(savebutton);
        buttons.add(cancelbutton);

        add(cards,BorderLayout.CENTER);
        add(buttons,BorderLayout.SOUTH);
        setTitle(bundle.getString("SAVE_MODULE"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        model.addWizardModelListener(this);
        stepChanged();
    }

    /**
     * Lets the next and back buttons use the wizard controller's actions.
     */
    public void setWizardActions(final Action nextaction, final Action backaction)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);

        nextaction.putValue(Action.NAME,bundle.getString("NEXT"));
        backaction.putValue(Action.NAME,bundle.getString("BACK"));
        nextbutton.setAction(nextaction);
        backbutton.setAction(backaction);
        Style.adaptSize(backbutton,nextbutton,savebutton,cancelbutton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Shows the card of the new step; only the done step can be saved.
     */
    @Override
    public void stepChanged()
    {
        final String step = model.getStep();
        SwingUtilities.invokeLater(() -> {
            layout.show(cards,step);
            savebutton.setEnabled("done".equals(step));
        });
    }

    /**
     * Tells if the dialog was closed with the save button.
     */
    public boolean isSaved()
    {
        return saved;
    }

    /**
     * Returns the module name typed by the user, not the component name
     * of <code>java.awt.Component</code>, which this overrides.
     */
    @Override
    public String getName()
    {
        return namefield.getText().trim();
    }

    public String getCommentDe()
    {
        return commentdefield.getText().trim();
    }

    /**
     * Returns the exported names, which are typed separated by spaces.
     */
    public Collection<String> getExports()
    {
        final ArrayList<String> exports = new ArrayList<String>();
        final StringTokenizer tokenizer = new StringTokenizer(exportsfield.getText());
        while (tokenizer.hasMoreTokens())
            exports.add(tokenizer.nextToken());
        return exports;
    }

    public SaveDestination getSaveDestination()
    {
        return cloudbutton.isSelected() ? SaveDestination.CLOUD : SaveDestination.LOCAL;
    }

    public String getServer()
    {
        return serverfield.getText().trim();
    }

    public String getEmailAddress()
    {
        return emailaddressfield.getText().trim();
    }

    public char[] getPassword()
    {
        return passwordfield.getPassword();
    }

    public String getModuleURI()
    {
        return urifield.getText();
    }

    public void setModuleURI(final String uri)
    {
        urifield.setText(uri);
    }

    public void markNameError(final boolean error)
    {
        markError(namefield,error);
    }

    public void markCommentDeError(final boolean error)
    {
        markError(commentdefield,error);
    }

    public void markExportsError(final boolean error)
    {
        markError(exportsfield,error);
    }

    public void markServerError(final boolean error)
    {
        markError(serverfield,error);
    }

    public void markEmailAddressError(final boolean error)
    {
        markError(emailaddressfield,error);
    }

    public void markPasswordError(final boolean error)
    {
        markError(passwordfield,error);
    }

    /**
     * Marks a field as having an error, or as having none.
     */
    private static void markError(final JComponent component, final boolean error)
    {
        component.setBackground(error ? Style.ERROR_COLOR : UIManager.getColor("TextField.background"));
    }

    /**
     * Creates a card of rows, each a label, given by its key, or none,
     * followed by a component.
     */
    private JPanel createCard(final Object... keysandcomponents)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        final JPanel card = new JPanel(new GridBagLayout());

        for (int index = 0; index < keysandcomponents.length; index += 2) {
            final String key = (String)keysandcomponents[index];
            if (key != null)
                card.add(new JLabel(bundle.getString(key)),
                         new GridBagConstraints(0,index,1,1,0.0,0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(4,8,4,8),0,0));
            card.add((JComponent)keysandcomponents[index + 1],
                     new GridBagConstraints(1,index,1,1,1.0,0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4,0,4,8),0,0));
        }
        return card;
    }
}
