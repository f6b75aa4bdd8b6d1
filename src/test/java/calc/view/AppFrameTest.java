/*
 * Drives the spreadsheet's main window through the Swing event thread and checks what a user sees
 * and does: the menus and layout, moving the selection by keys and mouse, undo and redo of
 * formulas, and cell and sheet locks. setUp builds a Mediator over the calc.Messages bundle and
 * creates the Evaluator on the test thread. It then creates and shows the AppFrame inside
 * invokeAndWait. Later getSingleton calls fetch the text area, sheet and selection that the
 * assertions read and compare with the frame's components. press, type and click all run their
 * work with invokeAndWait, so each returns only after the event thread has handled the input. An
 * empty invokeAndWait is used to wait for event-thread work queued by earlier calls.
 */
package calc.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.controller.Evaluator;
import calc.controller.action.ChangeCellLock;
import calc.controller.action.ChangeSheetLock;
import calc.controller.action.Redo;
import calc.controller.action.Undo;
import calc.model.Cell;
import calc.model.CellSelectionListener;
import calc.model.FileReference;
import calc.model.Selection;
import calc.model.Sheet;
import calc.model.ViewMode;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AppFrameTest {

    private Mediator mediator;
    /**
     * Set anew by setUp before each test and disposed by tearDown, so no window outlives its test.
     */
    private AppFrame frame;
    private FormulaTextArea textarea;
    private Sheet sheet;
    private Selection selection;

    @BeforeEach
    void setUp() throws Exception {
        mediator = new Mediator(ResourceBundle.getBundle("calc.Messages"));
        mediator.getSingleton(Evaluator.class);
        // The frame is created and shown on the event thread, as Swing requires; invokeAndWait
        // blocks until that is done, so the fields below can rely on the frame existing.
        SwingUtilities.invokeAndWait(() -> {
            frame = mediator.getSingleton(AppFrame.class);
            frame.setVisible(true);
        });
        textarea = mediator.getSingleton(FormulaTextArea.class);
        sheet = mediator.getSingleton(Sheet.class);
        selection = mediator.getSingleton(Selection.class);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Disposed on the event thread; invokeAndWait waits for it, so the next test starts with
        // no window left from this one.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Presses the key as the text area's key bindings take it. */
    private void press(int keycode) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Looks up the action name bound to the bare key stroke, with no modifiers, in the
            // text area's focused input map and runs that action directly, so the test needs no
            // keyboard focus. A key with no binding leaves no action to run, and the call fails.
            Object name = textarea.getInputMap().get(KeyStroke.getKeyStroke(keycode, 0));
            textarea.getActionMap().get(name).actionPerformed(
                new ActionEvent(textarea, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    private void type(String text) throws Exception {
        // replaceSelection inserts at the caret as typed text would, replacing any selected text.
        SwingUtilities.invokeAndWait(() -> textarea.replaceSelection(text));
    }

    /**
     * Sends one synthetic left-button event of the given id to the sheet panel, 5 pixels right of
     * and below the cell's top-left corner, so it lands inside the cell; modifiers such as
     * SHIFT_DOWN_MASK pass through to the panel.
     */
    private void click(Cell cell, int modifiers, int id) throws Exception {
        SheetPanel panel = mediator.getSingleton(SheetPanel.class);
        Rectangle bounds = panel.getCellBounds(cell);
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, 0,
            modifiers, bounds.x + 5, bounds.y + 5, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    void startShowsTheMenusTheGridWithItsHeadersTheStatusLineAndTheFileInTheTitle() throws Exception {
        List<String> items = new ArrayList<String>();
        // Collects the trimmed text of every item of every menu; the check uses containsAll, so
        // the order and any extra items don't matter.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                items.add(menu.getItem(j).getText().trim());
            }
        }
        assertTrue(items.containsAll(List.of("Open...", "Save", "Save as...", "Undo", "Redo",
            "Calculate", "Interrupt calculation", "Lock cell", "Lock sheet")), items.toString());

        // The content pane is taken to use a BorderLayout, and the status label must be its SOUTH
        // component.
        BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
        assertSame(mediator.getSingleton(StatusLabel.class), layout.getLayoutComponent(BorderLayout.SOUTH));
        // The sheet panel must sit inside a JScrollPane whose row and column header views are the
        // two header panels.
        JScrollPane scrollpane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class,
            mediator.getSingleton(SheetPanel.class));
        assertTrue(scrollpane.isShowing());
        assertSame(mediator.getSingleton(RowHeaderPanel.class), scrollpane.getRowHeader().getView());
        assertSame(mediator.getSingleton(ColumnHeaderPanel.class), scrollpane.getColumnHeader().getView());

        mediator.getSingleton(FileReference.class).setFile(new File("budget.sheet.xml"));
        mediator.getSingleton(ViewMode.class).setProgramMode();
        // Lets any event-thread work queued by setting the file and the mode finish before the
        // title, the grid's visibility and the first menu are read.
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("budget.sheet.xml - Spreadsheet", frame.getTitle());
        assertFalse(scrollpane.isShowing());
        assertFalse(frame.getJMenuBar().getMenu(0).isEnabled());
    }

    @Test
    void arrowKeysMoveTheCaretInsideTheFormulaAndTheSelectionAtItsEdgesAndTheMouseSelects() throws Exception {
        Cell a1 = sheet.getCell(1, 1);
        assertSame(a1, textarea.getCell());
        // Each cellSelected call adds its flag. In the expected list, the moves right and down
        // give false and the two moves left and up give true.
        List<Boolean> toporleft = new ArrayList<Boolean>();
        selection.addCellSelectionListener(new CellSelectionListener() {
            public void cellSelected(Cell cell, boolean flag) {
                toporleft.add(flag);
            }

            public void cellUnselected(Cell cell) {
            }

            public void cellRangeChanged(Cell cell1, Cell cell2) {
            }
        });
        // With an empty formula the caret is at both edges, so right and then down move the
        // selection straight from a1 to (2, 2).
        press(KeyEvent.VK_RIGHT);
        press(KeyEvent.VK_DOWN);
        assertSame(sheet.getCell(2, 2), selection.getSelectedCell());

        type("12");
        // After typing "12" the caret is at 2. The first LEFT only moves it to 1 and the second to
        // 0. The third, at the left edge, moves the selection. UP then reaches a1, and leaving the
        // cell has stored "12" as its formula.
        press(KeyEvent.VK_LEFT);
        assertEquals(1, textarea.getCaretPosition());
        assertSame(sheet.getCell(2, 2), selection.getSelectedCell());
        press(KeyEvent.VK_LEFT);
        press(KeyEvent.VK_LEFT);
        press(KeyEvent.VK_UP);
        assertSame(a1, selection.getSelectedCell());
        assertEquals("12", sheet.getCell(2, 2).getFormula());
        assertEquals(List.of(false, false, true, true), toporleft);

        // Selecting a cell with a formula longer than the cell leaves the sheet where it is.
        sheet.getCell(3, 3).setFormula("\"" + "x".repeat(300) + "\"", 0);
        // A press with no modifiers selects a single cell and loads it into the text area.
        click(sheet.getCell(3, 3), 0, MouseEvent.MOUSE_PRESSED);
        assertSame(sheet.getCell(3, 3), textarea.getCell());
        // Lets queued scrolling run first. The cast then requires the text area's grandparent to
        // be a JViewport, which must still be at x 0 although the 300-character formula is wider
        // than the cell.
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(0, ((JViewport) textarea.getParent().getParent()).getViewPosition().x);
        // Shift-press turns the selection from (3, 3) into a range up to (4, 5), so no single cell
        // stays selected. The column of getCell(4, 1) and the row of getCell(1, 4) fall inside it,
        // and the row of getCell(1, 6) does not.
        click(sheet.getCell(4, 5), InputEvent.SHIFT_DOWN_MASK, MouseEvent.MOUSE_PRESSED);
        assertNull(selection.getSelectedCell());
        assertTrue(selection.isColumnSelected(sheet.getCell(4, 1).getColumn()));
        assertTrue(selection.isRowSelected(sheet.getCell(1, 4).getRow()));
        assertFalse(selection.isRowSelected(sheet.getCell(1, 6).getRow()));
    }

    @Test
    void undoAndRedoRestoreFormulasAndANewEditEndsRedo() throws Exception {
        Cell a1 = sheet.getCell(1, 1);
        type("1");
        press(KeyEvent.VK_ENTER);
        press(KeyEvent.VK_UP);
        // After ENTER committed "1" and UP came back, the caret is at 0, so "2" lands before the
        // kept "1" and the formula becomes "21".
        type("2");
        press(KeyEvent.VK_ENTER);
        assertEquals("21", a1.getFormula());

        Undo undo = mediator.getSingleton(Undo.class);
        Redo redo = mediator.getSingleton(Redo.class);
        // Undo and Redo run on the event thread like menu actions: undo goes back to "1", redo
        // returns "21", and a second undo leaves redo available.
        SwingUtilities.invokeAndWait(() -> undo.actionPerformed(null));
        assertEquals("1", a1.getFormula());
        SwingUtilities.invokeAndWait(() -> redo.actionPerformed(null));
        assertEquals("21", a1.getFormula());
        SwingUtilities.invokeAndWait(() -> undo.actionPerformed(null));
        // Waits for queued updates before the enabled state of redo is read.
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(redo.isEnabled());

        // A fresh edit after an undo turns "1" into "31" and drops the redo history, so Redo
        // becomes disabled.
        press(KeyEvent.VK_UP);
        type("3");
        press(KeyEvent.VK_ENTER);
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("31", a1.getFormula());
        assertFalse(redo.isEnabled());
    }

    @Test
    void aLockedCellRefusesEditsAndTheSheetLockLocksAll() throws Exception {
        // ChangeSheetLock runs on the test thread; the empty invokeAndWait lets queued updates
        // finish. Locking the sheet locks every cell and marks the sheet changed.
        mediator.getSingleton(ChangeSheetLock.class).run();
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(sheet.getCells().stream().allMatch(Cell::isLocked));
        assertTrue(sheet.wasChanged());
        type("9");
        press(KeyEvent.VK_ENTER);
        // The text typed into locked a1 is not stored. ENTER still moves the selection on, to (1,
        // 2).
        assertEquals(null, sheet.getCell(1, 1).getFormula());

        // A second ChangeSheetLock unlocks the sheet again, so it toggles. ChangeCellLock then
        // locks only the selected cell, (1, 2), which makes the text area read-only. After UP, a1
        // takes "7" again while (1, 2) keeps no formula.
        mediator.getSingleton(ChangeSheetLock.class).run();
        mediator.getSingleton(ChangeCellLock.class).run();
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(sheet.getCell(1, 2).isLocked());
        assertFalse(textarea.isEditable());
        type("8");
        press(KeyEvent.VK_UP);
        type("7");
        press(KeyEvent.VK_ENTER);
        assertEquals("7", sheet.getCell(1, 1).getFormula());
        assertEquals(null, sheet.getCell(1, 2).getFormula());
    }
}
