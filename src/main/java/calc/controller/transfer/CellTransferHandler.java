package calc.controller.transfer;

import calc.Mediator;
import calc.controller.command.CellFormula;
import calc.controller.command.ChangeCellFormulas;
import calc.model.Cell;
import calc.model.CellRange;
import calc.model.Selection;
import calc.model.Sheet;
import calc.model.Timeline;
import calc.view.FormulaTextArea;
import calc.view.SheetPanel;
import calc.view.Style;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;

/**
 * Copies, cuts and pastes the selected cells of the sheet grid. Copying
 * puts the formulas with their origin in transfers for this application 
 * and the values, tab-separated, for other spreadsheets. Pasting takes 
 * a <code>CellBlock</code>, a <code>CellSnippet</code> or Excel-text at 
 * the upper-left selected cell, as one edit on the timeline.
 */
public final class CellTransferHandler extends TransferHandler {

    /**
     * The shared objects of the application.
     */
    private final Mediator mediator;

    /**
     * Constructs the handler. It is bound to the keys by
     * <code>postConstruct()</code>.
     * @param mediator The shared objects of the application.
     */
    public CellTransferHandler(Mediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Binds Ctrl+C, Ctrl+X and Ctrl+V (with the menu shortcut key) on 
     * the sheet grid to the standard transfer-actions. The formula text area over the selected cell keeps
     * its own copy, cut and paste while text is selected or edited in it,
     * else it passes them on to the grid.
     */
    public void postConstruct() {
        SheetPanel sheetpanel = mediator.getSingleton(SheetPanel.class);
        FormulaTextArea textarea = mediator.getSingleton(FormulaTextArea.class);
        bind(sheetpanel, textarea, KeyEvent.VK_C, getCopyAction(), DefaultEditorKit.copyAction);
        bind(sheetpanel, textarea, KeyEvent.VK_X, getCutAction(), DefaultEditorKit.cutAction);
        bind(sheetpanel, textarea, KeyEvent.VK_V, getPasteAction(), DefaultEditorKit.pasteAction);
    }

    /**
     * Binds the key to the action on the grid and chains the text area's
     * action of the same kind in front of it.
     */
    private static void bind(final SheetPanel sheetpanel, 
                             final FormulaTextArea textarea,
                             int keycode, final Action action, 
                             String textkey) {
        Object name = action.getValue(Action.NAME);
        sheetpanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(Style.createAccelerator(keycode), name);
        sheetpanel.getActionMap().put(name, action);

        ActionMap actionmap = textarea.getActionMap();
        final Action textaction = actionmap.get(textkey);
        actionmap.put(textkey, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Cell cell = textarea.getCell();
                String formula = cell == null ? "" : toText(cell.getFormula());
                if (textarea.getSelectionStart() != textarea.getSelectionEnd()
                        || !textarea.getText().equals(formula)) {
                    textaction.actionPerformed(event);
                } else {
                    action.actionPerformed(new ActionEvent(sheetpanel,
                        event.getID(), event.getActionCommand()));
                }
            }
        });
    }

    /**
     * Cells can be copied and cut.
     * @return <code>COPY_OR_MOVE</code>.
     */
    @Override
    public int getSourceActions(JComponent component) {
        return COPY_OR_MOVE;
    }

    /**
     * Puts the selected cell in a snippet, or the selected range in a
     * block with the values as Excel-text.
     * @return The <code>Transferable</code>, or null when nothing is selected.
     */
    @Override
    protected Transferable createTransferable(JComponent component) {
        Selection selection = mediator.getSingleton(Selection.class);
        Cell cell = selection.getSelectedCell();
        if (cell != null) {
            return new CellSnippetTransferable(new CellSnippet(
                cell.getRow().getIndex(), cell.getColumn().getIndex(),
                toText(cell.getFormula())));
        }
        CellRange range = selection.getSelectedCellRange();
        if (range == null) {
            return null;
        }
        Sheet sheet = mediator.getSingleton(Sheet.class);
        int rowcount = range.getRowCount();
        int columncount = range.getColumnCount();
        String[][] formulas = new String[columncount][rowcount];
        StringBuilder values = new StringBuilder();
        for (int row = 0; row < rowcount; row++) {
            for (int column = 0; column < columncount; column++) {
                cell = sheet.getCell(range.getColumnIndex() + column, 
                                     range.getRowIndex() + row);
                formulas[column][row] = toText(cell.getFormula());
                values.append(column == 0 ? "" : "\t")
                      .append(quote(toText(cell.getValueString())));
            }
            values.append('\n');
        }
        return new CellBlockTransferable(new CellBlock(range.getRowIndex(), 
            range.getColumnIndex(), rowcount, columncount, formulas),
            values.toString());
    }

    /**
     * Empties the cells that were cut, as one edit on the timeline.
     */
    @Override
    protected void exportDone(JComponent source, Transferable data, 
                              int action) {
        if (action != MOVE) {
            return;
        }
        CellBlock block;
        try {
            block = translate(data, 0, 0);
        } catch (CannotTranslateException exception) {
            return;
        }
        // A new array: the block's own may still be on the clipboard.
        String[][] formulas = 
            new String[block.getColumnCount()][block.getRowCount()];
        for (String[] column : formulas) {
            Arrays.fill(column, "");
        }
        change(new CellBlock(block.getRowIndex(), block.getColumnIndex(),
            block.getRowCount(), block.getColumnCount(), formulas));
    }

    /**
     * Pastes the transfer at the upper-left selected cell.
     * @return Whether the cells were changed; false when the transfer 
     * cannot be pasted.
     */
    @Override
    public boolean importData(JComponent component, Transferable data) {
        CellRange range = mediator.getSingleton(Selection.class)
            .getSelectedCellRange();
        if (range == null) {
            return false;
        }
        try {
            CellBlock block = translate(data, range.getRowIndex(), 
                                        range.getColumnIndex());
            change(new CellBlock(range.getRowIndex(), range.getColumnIndex(),
                block.getRowCount(), block.getColumnCount(), 
                block.getFormulas()));
            return true;
        } catch (CannotTranslateException exception) {
            UIManager.getLookAndFeel().provideErrorFeedback(component);
            return false;
        }
    }

    /**
     * Reads a block from the transfer: a <code>CellBlock</code> as it is
     * (with its origin), a <code>CellSnippet</code> as a block of one cell
     * at its origin, or text as a block at the given start.
     * @throws CannotTranslateException When the transfer holds none of 
     * these or the text is not in Excel-format.
     */
    private static CellBlock translate(Transferable data, int rowstart, 
                               int columnstart) 
        throws CannotTranslateException {
        try {
            if (data.isDataFlavorSupported(CellBlock.flavor)) {
                return (CellBlock) data.getTransferData(CellBlock.flavor);
            } else if (data.isDataFlavorSupported(CellSnippet.flavor)) {
                CellSnippet snippet = (CellSnippet) 
                    data.getTransferData(CellSnippet.flavor);
                return new CellBlock(snippet.getRowIndex(), 
                    snippet.getColumnIndex(), 1, 1,
                    new String[][]{{snippet.getSnippet()}});
            } else if (data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String text = (String) 
                    data.getTransferData(DataFlavor.stringFlavor);
                return new ExcelParser(text).getCellBlock(rowstart, 
                                                          columnstart);
            }
        } catch (UnsupportedFlavorException | IOException 
                 | NoSuchElementException exception) {
            // NoSuchElementException: the text ends inside quotes or 
            // after an escape.
        }
        throw new CannotTranslateException();
    }

    /**
     * Gives the cells of the block's area their formulas from the block,
     * as one edit on the timeline. Missing formulas, cells outside the 
     * sheet and locked cells are left as they are.
     */
    private void change(CellBlock block) {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        String[][] formulas = block.getFormulas();
        ArrayList<CellFormula> cellformulas = new ArrayList<>();
        for (int column = 0; column < block.getColumnCount(); column++) {
            for (int row = 0; row < block.getRowCount(); row++) {
                Cell cell = sheet.getCell(block.getColumnIndex() + column,
                                          block.getRowIndex() + row);
                if (cell != null && !cell.isLocked() 
                        && formulas[column][row] != null) {
                    cellformulas.add(new CellFormula(cell, 
                        formulas[column][row], cell.getLastUpdate()));
                }
            }
        }
        if (cellformulas.isEmpty()) {
            return;
        }
        ChangeCellFormulas edit = new ChangeCellFormulas(cellformulas);
        edit.run();
        mediator.getSingleton(Timeline.class).addEdit(edit);
    }

    /**
     * Returns the string, or the empty string for null.
     */
    private static String toText(String string) {
        return string == null ? "" : string;
    }

    /**
     * Quotes a value for Excel-text when it holds a tab, a newline or
     * a quote, doubling its quotes.
     */
    private static String quote(String value) {
        if (value.indexOf('\t') < 0 && value.indexOf('\n') < 0 
                && value.indexOf('"') < 0) {
            return value;
        }
        return '"' + value.replace("\"", "\"\"") + '"';
    }

}
