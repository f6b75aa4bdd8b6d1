/*
 * Tests copy, cut and paste between sheet cells and the system clipboard, and the window showing a
 * cell's value, on a visible application frame built anew for each test. No keys are typed: press
 * looks up the action bound to the shortcut and runs it on the event thread. Copying a range puts
 * its values on the clipboard as tab-separated text, pasting within the sheet brings back
 * formulas, and text from other programs pastes as a block. Every frame is disposed after each
 * test.
 */
package calc.controller.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.controller.Evaluator;
import calc.controller.action.Undo;
import calc.model.Cell;
import calc.model.Selection;
import calc.model.Sheet;
import calc.view.AppFrame;
import calc.view.CellValueFrame;
import calc.view.FormulaTextArea;
import calc.view.SheetPanel;
import calc.view.Style;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CellTransferHandlerTest {

    private Mediator mediator;
    private Sheet sheet;
    private Selection selection;
    private SheetPanel panel;
    private FormulaTextArea textarea;
    /**
     * The machine's real system clipboard, shared with other programs; the tests overwrite what it
     * held.
     */
    private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    @BeforeEach
    void setUp() throws Exception {
        mediator = new Mediator(ResourceBundle.getBundle("calc.Messages"));
        mediator.getSingleton(Evaluator.class);
        SwingUtilities.invokeAndWait(() -> mediator.getSingleton(AppFrame.class).setVisible(true));
        sheet = mediator.getSingleton(Sheet.class);
        selection = mediator.getSingleton(Selection.class);
        panel = mediator.getSingleton(SheetPanel.class);
        textarea = mediator.getSingleton(FormulaTextArea.class);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Also closes value windows opened by a double click, so the next test's frame search
        // finds none left over.
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
    }

    /**
     * Columns and rows count from one: set(2, 2, ...) is cell B2, as the value window's title
     * shows.
     */
    private Cell set(int column, int row, String formula) {
        Cell cell = sheet.getCell(column, row);
        cell.setFormula(formula, 0);
        return cell;
    }

    private void select(Cell cell, Cell until) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            selection.selectCell(cell);
            if (until != null) {
                selection.selectUntilCell(until);
            }
        });
    }

    /** Presses the shortcut key with the letter as the grid (a range selected) or the text area takes it. */
    private void press(int keycode) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A selected range leaves no single selected cell, so a null here picks the grid.
            JComponent component = selection.getSelectedCell() == null ? panel : textarea;
            Object name = component.getInputMap(component == panel
                ? JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT : JComponent.WHEN_FOCUSED)
                .get(Style.createAccelerator(keycode));
            component.getActionMap().get(name).actionPerformed(
                new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    private String clipboardText() throws Exception {
        return (String) clipboard.getData(DataFlavor.stringFlavor);
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, and then asserts, so a timeout fails the
     * test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void doubleClickOnACellShowsItsValueInAWindowWhichFollowsTheCell() throws Exception {
        Cell b2 = set(2, 2, "(add 1 2)");
        select(b2, null);
        // The second click of a double-click lands on the text area lying over the cell.
        SwingUtilities.invokeAndWait(() -> textarea.dispatchEvent(new MouseEvent(textarea,
            MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
        // Picks the showing value window from all frames; if several show, the last one wins.
        CellValueFrame window = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof CellValueFrame && frame.isShowing()) {
                window = (CellValueFrame) frame;
            }
        }
        assertEquals("Cell B2", window.getTitle());
        JTextArea text = (JTextArea) window.getContentPane().getComponent(0);
        waitFor(() -> "3".equals(text.getText()));
        set(2, 2, "(add 2 2)");
        // The window follows the cell: changing the formula updates the value it shows.
        waitFor(() -> "4".equals(text.getText()));
    }

    @Test
    void aCopiedRangePastesItsFormulasElsewhereAsOneEditWhichUndoes() throws Exception {
        Cell a1 = set(1, 1, "1");
        Cell b1 = set(2, 1, "\"a\tb\"");
        Cell a2 = set(1, 2, "(add 1 (first (cell-values \"A1\")))");
        // Copying takes values, so all three must be computed first.
        waitFor(() -> a1.hasValue() && b1.hasValue() && a2.hasValue());
        select(a1, sheet.getCell(2, 2));
        // A1:B2 is copied; B2 is empty, so the second row is A2's value 2, a tab and nothing after
        // it.
        press(KeyEvent.VK_C);
        // Other programs get the values, a value with a tab quoted.
        assertEquals("1\t\"a\tb\"\n2\t\n", clipboardText());

        // Only the top-left target is selected; the 2x2 block fills D5:E6.
        select(sheet.getCell(4, 5), null);
        press(KeyEvent.VK_V);
        assertEquals("1", sheet.getCell(4, 5).getFormula());
        assertEquals("\"a\tb\"", sheet.getCell(5, 5).getFormula());
        assertEquals("(add 1 (first (cell-values \"A1\")))", sheet.getCell(4, 6).getFormula());
        // The empty B2 arrives as an empty formula rather than none.
        assertEquals("", sheet.getCell(5, 6).getFormula());
        // The formula still names A1, so D6 computes 2 as well.
        waitFor(() -> "2".equals(sheet.getCell(4, 6).getValueString()));

        // A single undo takes the whole paste back and leaves nothing to undo, so the paste was
        // one step.
        SwingUtilities.invokeAndWait(() -> mediator.getSingleton(Undo.class).actionPerformed(null));
        assertFalse(sheet.getCell(4, 5).hasFormula());
        assertFalse(sheet.getCell(5, 5).hasFormula());
        assertFalse(sheet.getCell(4, 6).hasFormula());
        assertFalse(mediator.getSingleton(calc.model.Timeline.class).canUndo());
        assertEquals("1", a1.getFormula());
    }

    @Test
    void cutEmptiesTheCellAndPastesItsFormulaElsewhere() throws Exception {
        Cell c3 = set(3, 3, "(add 1 2)");
        select(c3, null);
        press(KeyEvent.VK_X);
        // A single cut cell gives its formula text, not its value 3.
        assertEquals("(add 1 2)", clipboardText());
        assertFalse(c3.hasFormula());
        // An empty task on the event thread runs after the updates the cut queued, so the text
        // area is current.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("", textarea.getText());

        select(sheet.getCell(4, 4), null);
        press(KeyEvent.VK_V);
        assertEquals("(add 1 2)", sheet.getCell(4, 4).getFormula());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("(add 1 2)", textarea.getText());
    }

    @Test
    void textFromOtherSpreadsheetsPastesAsABlockAndWhatCannotBePastedIsRefused() throws Exception {
        clipboard.setContents(new StringSelection("1\t2\n3\t4\n"), null);
        // The selection A1:B3 is larger than the 2x2 text; the block lands at its top-left and B3
        // stays unset.
        select(sheet.getCell(1, 1), sheet.getCell(2, 3));
        press(KeyEvent.VK_V);
        assertEquals("1", sheet.getCell(1, 1).getFormula());
        assertEquals("2", sheet.getCell(2, 1).getFormula());
        assertEquals("3", sheet.getCell(1, 2).getFormula());
        assertEquals("4", sheet.getCell(2, 2).getFormula());
        assertNull(sheet.getCell(2, 3).getFormula());

        // Without a trailing newline the one line still pastes, into C1 and D1.
        clipboard.setContents(new StringSelection("5\t6"), null);
        select(sheet.getCell(3, 1), null);
        press(KeyEvent.VK_V);
        assertEquals("5", sheet.getCell(3, 1).getFormula());
        assertEquals("6", sheet.getCell(4, 1).getFormula());

        // An unclosed quote.
        clipboard.setContents(new StringSelection("\"7\t8"), null);
        // C1 is still selected; the refused text leaves C1 and D1 as they were.
        press(KeyEvent.VK_V);
        assertEquals("5", sheet.getCell(3, 1).getFormula());
        assertEquals("6", sheet.getCell(4, 1).getFormula());

        // While the formula is edited, paste goes into its text.
        clipboard.setContents(new StringSelection("2)"), null);
        select(sheet.getCell(5, 1), null);
        // Typing starts editing E1, so the shortcut pastes into the text and completes the formula
        // there while the cell still has none.
        SwingUtilities.invokeAndWait(() -> textarea.replaceSelection("(add 1 "));
        press(KeyEvent.VK_V);
        assertEquals("(add 1 2)", textarea.getText());
        assertNull(sheet.getCell(5, 1).getFormula());
    }
}
