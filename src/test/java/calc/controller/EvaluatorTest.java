/*
 * Drives an evaluator through a Mediator: each test sets cell formulas on the shared Sheet, then
 * polls until the asynchronous calculation has settled before asserting values, the dirty flag,
 * the status line or the Log. The tests cover dependencies between cells, ranges and cycles,
 * recalculation and interruption, and definitions that come from the program and from modules.
 */
package calc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.controller.action.CalculateSheet;
import calc.controller.action.InterruptCalculation;
import calc.model.Calculation;
import calc.model.Cell;
import calc.model.Log;
import calc.model.LogEntry;
import calc.model.Sheet;
import calc.view.StatusLabel;

import java.net.URI;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EvaluatorTest {

    private Mediator mediator;
    private Sheet sheet;

    @BeforeEach
    void setUp() {
        mediator = new Mediator(ResourceBundle.getBundle("calc.Messages"));
        // The returned Evaluator is not kept; the call only makes sure it exists before any cell
        // is set.
        mediator.getSingleton(Evaluator.class);
        sheet = mediator.getSingleton(Sheet.class);
    }

    /**
     * Splits a label such as "B12" into column "B" and row 12, so only one-letter columns work
     * here.
     */
    private Cell set(String label, String formula) {
        Cell cell = sheet.findCell(label.substring(0, 1), Integer.parseInt(label.substring(1)));
        cell.setFormula(formula, 0);
        return cell;
    }

    /**
     * Polls at most 1000 times, 10 ms apart, so about ten seconds, then asserts the condition; a
     * condition still false fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void cellsReadOtherCellsFollowTheirChangesAndShowErrorsInTheStatusLine() throws Exception {
        StatusLabel status = mediator.getSingleton(StatusLabel.class);
        set("A1", "42");
        // With A1 at 42, B1 becomes 42 + 1 = 43 and C1 becomes 42 + 43 = 85.
        Cell b1 = set("B1", "(add (first (cell-values \"A1\")) 1)");
        Cell c1 = set("C1", "(add (first (cell-values \"A1\")) (first (cell-values \"B1\")))");
        waitFor(() -> "43".equals(b1.getValueString()) && "85".equals(c1.getValueString()));

        // Emptied or failing, A1 has no value for its readers, which then fail.
        set("A1", "");
        // An error is reported by a status text that starts with "Cell ".
        waitFor(() -> !b1.hasValue() && !b1.isDirty() && status.getText().startsWith("Cell "));
        set("A1", "1");
        waitFor(() -> "2".equals(b1.getValueString()) && "3".equals(c1.getValueString()));
        set("A1", "(no-such-function)");
        // A failing formula in A1 leaves B1 and also C1, which reads B1, without a value.
        waitFor(() -> !b1.hasValue() && !b1.isDirty() && !c1.hasValue());
    }

    @Test
    void rangesListValuesInReadingOrderAndCyclesOrBadRangesFail() throws Exception {
        // D1 and D2 read each other, so the cycle must end with both cells clean, D1 without a
        // value and an unresolved-dependency entry in the Log.
        Cell d1 = set("D1", "(cell-values \"D2\")");
        Cell d2 = set("D2", "(cell-values \"D1\")");
        Calculation calculation = mediator.getSingleton(Calculation.class);
        waitFor(() -> !calculation.isRunning() && !d1.isDirty() && !d2.isDirty());
        assertFalse(d1.hasValue());
        LogEntry entry = mediator.getSingleton(Log.class).getLogEntry();
        assertEquals("unresolved-dependency", String.valueOf(entry.getSymbol()));

        set("A1", "1");
        set("B1", "2");
        set("A2", "3");
        set("B2", "4");
        // A1:B2 lists row by row: A1, B1, A2, B2 give (1 2 3 4).
        Cell c1 = set("C1", "(cell-values \"A1:B2\")");
        // Row 0 makes a bad range, so C2 ends clean but without a value.
        Cell c2 = set("C2", "(cell-values \"B0\")");
        waitFor(() -> "(1 2 3 4)".equals(c1.getValueString()) && !c2.isDirty());
        assertFalse(c2.hasValue());
    }

    @Test
    void calculateComputesTheSheetAgainAndInterruptStopsALongCalculation() throws Exception {
        Cell a1 = set("A1", "(random 1000000000)");
        waitFor(a1::hasValue);
        String first = a1.getValueString();
        // Marking the sheet unchanged first lets the test show that recalculating does not mark it
        // changed again.
        sheet.setUnchanged();
        SwingUtilities.invokeAndWait(() ->
            mediator.getSingleton(CalculateSheet.class).actionPerformed(null));
        waitFor(() -> a1.hasValue() && !first.equals(a1.getValueString()));
        assertFalse(sheet.wasChanged());

        Calculation calculation = mediator.getSingleton(Calculation.class);
        // The recursion never ends, so after 200 ms the calculation must still be running when it
        // is interrupted.
        Cell a2 = set("A2", "(letrec ((loop (lambda (n) (loop (add n 1))))) (loop 0))");
        Thread.sleep(200);
        assertTrue(calculation.isRunning());
        SwingUtilities.invokeAndWait(() ->
            mediator.getSingleton(InterruptCalculation.class).actionPerformed(null));
        waitFor(() -> !calculation.isRunning() && !a2.isDirty());
        assertFalse(a2.hasValue());
        assertTrue(mediator.getSingleton(Log.class).getLogEntry().getSexpression()
            .toString().contains("evaluation stopped"));

        // A new cell still calculates after the interruption.
        Cell a3 = set("A3", "5");
        waitFor(() -> "5".equals(a3.getValueString()));
    }

    @Test
    void programAndModulesDefineWhatCellsUseAndTheirErrorsGoToTheProgramEntry() throws Exception {
        // A1 needs triple from module m and double from the program: 2 × (3 × 7) = 42.
        Cell a1 = set("A1", "(double (triple 7))");
        sheet.setModules(List.of(new lisp.module.Module("m", 1, new URI("file:/m"), null, null,
            List.of("triple"), "(setq triple (lambda (x) (times 3 x)))", List.of())));
        sheet.setProgram("(setq double (lambda (x) (times 2 x)))");
        waitFor(() -> "42".equals(a1.getValueString()));

        Log log = mediator.getSingleton(Log.class);
        // An unbalanced program fails, and its Log entry has neither row nor column because it
        // belongs to no cell.
        sheet.setProgram("(setq double");
        waitFor(() -> log.getLogEntry() != null && log.getLogEntry().getRow() == null);
        assertNull(log.getLogEntry().getColumn());
    }
}
