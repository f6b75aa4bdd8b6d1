package calc.view;

import calc.Mediator;
import calc.controller.action.CellOrCaretDown;
import calc.controller.action.CellOrCaretLeft;
import calc.controller.action.CellOrCaretRight;
import calc.controller.action.CellOrCaretUp;
import calc.controller.action.ChainableCellAction;
import calc.controller.command.CellFormula;
import calc.controller.command.ChangeCellFormulas;
import calc.model.Cell;
import calc.model.CellLockListener;
import calc.model.CellSelectionListener;
import calc.model.CellValueListener;
import calc.model.Selection;
import calc.model.Sheet;
import calc.model.Timeline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;

/**
 * The <code>FormulaTextArea</code> lies over the selected cell of the
 * {@link SheetPanel} and edits its formula. The formula is given to
 * the cell, as an edit which can be undone, when the cell is
 * unselected or Enter is pressed. The arrow keys move the caret and,
 * at the edge of the text, the selection. A locked cell's formula
 * cannot be edited.
 */
public final class FormulaTextArea
    extends JTextArea
    implements CellSelectionListener, CellValueListener, CellLockListener
{
    private final Mediator mediator;

    /**
     * The selected cell, or null while none is.
     */
    private volatile Cell cell;

    /**
     * The formula of the cell as it was put into the text area, to
     * tell the user's edits from changes of the cell's formula.
     */
    private String shownformula;

    /**
     * True while the formula of a newly selected cell is put into the
     * text area, so that placing the caret does not scroll the sheet.
     */
    private boolean selecting;

    /**
     * Constructs the text area for editing the selected cell's formula.
     * The returned object's properties are unspecified until its 
     * <code>postConstruct()</code> method has been called.
     *
     * @param mediator the encapsulated set of objects shared between
     * different parts of the implementation and potentially also 
     * different applications.
     */
    public FormulaTextArea(final Mediator mediator)
    {
        this.mediator = mediator;
    }

    /**
     * Finishes constructing the <code>FormulaTextArea</code> so that it
     * is ready to be displayed by a call to <code>setVisible(true)</code>.
     */
    public void postConstruct()
    {
        setFont(Style.getPlainFont());
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setVisible(false);

        final Sheet sheet = mediator.getSingleton(Sheet.class);
        final Selection selection = mediator.getSingleton(Selection.class);

        chain(new CellOrCaretUp(sheet,selection),DefaultEditorKit.upAction);
        chain(new CellOrCaretDown(sheet,selection),DefaultEditorKit.downAction);
        chain(new CellOrCaretLeft(sheet,selection),DefaultEditorKit.backwardAction);
        chain(new CellOrCaretRight(sheet,selection),DefaultEditorKit.forwardAction);

        // Enter moves to the cell below, which gives this cell its formula.
        getActionMap().put(DefaultEditorKit.insertBreakAction,new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent event)
            {
                final Cell current = cell;
                if (current == null) return;
                final Cell below = sheet.getCell(current.getColumn().getIndex(),
                                                 current.getRow().getIndex()+1);
                if (below == null)
                    commit(current);
                else
                    selection.selectCell(below);
            }
        });

        getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(final DocumentEvent event) { fitToCell(); }
            @Override
            public void removeUpdate(final DocumentEvent event) { fitToCell(); }
            @Override
            public void changedUpdate(final DocumentEvent event) { fitToCell(); }
        });

        selection.addCellSelectionListener(this);
        sheet.addCellValueListener(this);
        sheet.addCellLockListener(this);
    }

    /**
     * Puts the action over the text area's action of the key, which
     * it passes the key on to while the caret is not at the edge.
     */
    private void chain(final ChainableCellAction action,
                       final String key)
    {
        final ActionMap actionmap = getActionMap();
        action.setNextAction(actionmap.get(key));
        actionmap.put(key,action);
    }

    /**
     * Returns the cell whose formula is edited, or null.
     */
    public Cell getCell()
    {
        return cell;
    }

    /**
     * Shows the formula of the newly selected cell. The caret goes to
     * the end if the selection moved right or down, else to the start,
     * so that the next key press in the same direction moves on.
     */
    @Override
    public void cellSelected(final Cell selectedcell,
                             final boolean toporleft)
    {
        selecting = true;
        cell = selectedcell;
        showFormula();
        setCaretPosition(toporleft ? 0 : getDocument().getLength());
        // The caret scrolls to its place later, from the event queue.
        SwingUtilities.invokeLater(() -> selecting = false);
        setVisible(true);
        requestFocusInWindow();
    }

    /**
     * Gives the formula to the cell which is no longer selected.
     */
    @Override
    public void cellUnselected(final Cell unselectedcell)
    {
        commit(unselectedcell);
        cell = null;
        setVisible(false);
    }

    @Override
    public void cellRangeChanged(final Cell cell1,
                                 final Cell cell2)
    {
    }

    /**
     * Shows the formula again when the cell was given another one, e.g.,
     * by undo, but keeps the user's edits when only its value changed.
     */
    @Override
    public void cellValueChanged(final Cell changedcell)
    {
        if (changedcell != cell) return;

        SwingUtilities.invokeLater(() ->
        {
            if (changedcell == cell && !getFormula(changedcell).equals(shownformula))
                showFormula();
        });
    }

    @Override
    public void cellLockChanged(final Cell changedcell)
    {
        if (changedcell != cell) return;

        SwingUtilities.invokeLater(() ->
        {
            if (changedcell == cell)
                setEditable(!changedcell.isLocked());
        });
    }

    /**
     * Scrolls the sheet to the rectangle, unless a cell is being selected:
     * the sheet then stays where it is.
     */
    @Override
    public void scrollRectToVisible(final Rectangle rectangle)
    {
        if (!selecting) super.scrollRectToVisible(rectangle);
    }

    private void showFormula()
    {
        shownformula = getFormula(cell);
        setText(shownformula);
        setEditable(!cell.isLocked());
        fitToCell();
    }

    /**
     * Gives the text as formula to the cell, as an edit on the
     * {@link Timeline}, if the user changed it.
     */
    private void commit(final Cell editedcell)
    {
        final String text = getText();
        if (text.equals(shownformula) || editedcell.isLocked()) return;

        shownformula = text;
        final CellFormula cellformula =
            new CellFormula(editedcell,text,editedcell.getLastUpdate());
        final ChangeCellFormulas edit = new ChangeCellFormulas(List.of(cellformula));
        edit.run();
        mediator.getSingleton(Timeline.class).addEdit(edit);
    }

    /**
     * Lies over the cell, and grows with a longer formula.
     */
    private void fitToCell()
    {
        final Cell current = cell;
        if (current == null) return;

        final SheetPanel sheetpanel = mediator.getSingleton(SheetPanel.class);
        final Rectangle bounds = sheetpanel.getCellBounds(current);
        setSize(bounds.width,bounds.height);
        final Dimension size = getPreferredSize();
        bounds.width = Math.max(bounds.width,size.width+4);
        bounds.height = Math.max(bounds.height,size.height);
        setBounds(bounds);
    }

    private static String getFormula(final Cell cell)
    {
        final String formula = cell.getFormula();
        return formula == null ? "" : formula;
    }
}
