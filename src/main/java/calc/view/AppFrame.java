package calc.view;

import calc.Mediator;
import calc.controller.action.CalculateSheet;
import calc.controller.action.ChangeCellLock;
import calc.controller.action.ChangeSheetLock;
import calc.controller.action.EditModules;
import calc.controller.action.EditProgram;
import calc.controller.action.InterruptCalculation;
import calc.controller.action.OpenSheet;
import calc.controller.action.Redo;
import calc.controller.action.SaveModule;
import calc.controller.action.SaveSheet;
import calc.controller.action.SaveSheetAs;
import calc.controller.action.Undo;
import calc.model.FileListener;
import calc.model.FileReference;
import calc.model.Selection;
import calc.model.Sheet;
import calc.model.ViewMode;
import calc.model.ViewModeListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The <code>AppFrame</code> is the main window: the menus, the
 * sheet, program and modules views, of which one is shown at a time,
 * and the {@link StatusLabel}.
 */
public final class AppFrame extends JFrame implements ViewModeListener, FileListener
{
    private final Mediator mediator;
    private final CardLayout layout;
    private final JPanel cards;

    /**
     * Constructs the main window.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public AppFrame(final Mediator mediator)
    {
        this.mediator = mediator;
        this.layout = new CardLayout();
        this.cards = new JPanel(layout);
    }

    /**
     * Finishes constructing the <code>AppFrame</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        final JScrollPane scrollpane = new JScrollPane(mediator.getSingleton(SheetPanel.class));
        scrollpane.setRowHeaderView(mediator.getSingleton(RowHeaderPanel.class));
        scrollpane.setColumnHeaderView(mediator.getSingleton(ColumnHeaderPanel.class));
        scrollpane.setCorner(JScrollPane.UPPER_LEFT_CORNER,new CornerPanel(false,true,false,true));

        cards.add(scrollpane,ViewMode.SHEET);
        cards.add(mediator.getSingleton(ProgramPanel.class),ViewMode.PROGRAM);
        cards.add(mediator.getSingleton(ModulesPanel.class),ViewMode.MODULES);
        add(cards,BorderLayout.CENTER);
        add(mediator.getSingleton(StatusLabel.class),BorderLayout.SOUTH);

        final JMenuBar menubar = new JMenuBar();
        menubar.add(createMenu("FILE",OpenSheet.class,SaveSheet.class,SaveSheetAs.class,SaveModule.class));
        menubar.add(createMenu("EDIT",Undo.class,Redo.class,EditProgram.class,EditModules.class));
        menubar.add(createMenu("CALCULATION",CalculateSheet.class,InterruptCalculation.class));
        menubar.add(createMenu("LOCK",ChangeCellLock.class,ChangeSheetLock.class));
        setJMenuBar(menubar);

        try {
            setIconImages(Style.getFrameIconImages());
        }
        catch (final Error error) {
            // The frame is usable without icons.
        }
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(960,640);
        setLocationRelativeTo(null);
        setTitle();

        mediator.getSingleton(ViewMode.class).addViewModeListener(this);
        mediator.getSingleton(FileReference.class).addFileListener(this);

        // The first cell starts selected, so that typing and the arrow keys work at once.
        final Sheet sheet = mediator.getSingleton(Sheet.class);
        mediator.getSingleton(Selection.class).selectCell(sheet.getCell(1,1));
    }

    /**
     * Shows the view of the new mode.
     */
    @Override
    public void viewModeChanged()
    {
        final String modename = mediator.getSingleton(ViewMode.class).getModeName();
        SwingUtilities.invokeLater(() -> layout.show(cards,modename));
    }

    /**
     * Shows the name of the new file in the title.
     */
    @Override
    public void fileChanged()
    {
        SwingUtilities.invokeLater(this::setTitle);
    }

    private void setTitle()
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        final File file = mediator.getSingleton(FileReference.class).getFile();

        if (file == null)
            setTitle(bundle.getString("TITLE"));
        else
            setTitle(file.getName() + " - " + bundle.getString("TITLE"));
    }

    /**
     * Creates a menu, enabled only in the sheet mode, holding the
     * shared actions of the classes.
     */
    private SheetModeMenu createMenu(final String titlekey,
                                     final Class<?>... actionclasses)
    {
        final ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        final SheetModeMenu menu =
            mediator.createAndPostConstructObject(SheetModeMenu.class,bundle.getString(titlekey));

        for (final Class<?> actionclass : actionclasses)
            menu.add((Action)mediator.getSingleton(actionclass));

        return menu;
    }
}
