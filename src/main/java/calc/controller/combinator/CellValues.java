package calc.controller.combinator;

import calc.model.Cell;
import calc.model.Sheet;

import java.util.Collection;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

/**
 * The <code>cell-values</code> combinator: returns a list of the 
 * values in the given range. This also creates dependecies for the cell.
 */
public final class CellValues extends Combinator {
    
    /**
     * Failure-symbol when a cell cannot be resolved.
     */
    private static final Symbol UNRESOLVED_DEPENDENCY  = 
        Symbol.createSymbol("unresolved-dependency");

    
    /**
     * Reference to the sheet.
     */
    private final Sheet sheet;
    
    /**
     * The cell associated with this <code>Combinator</code>.
     */
    private final Cell cell;
    
    /**
     * Constructs the <code>cell-values</code> combinator.
     * @param sheet Reference to the sheet.
     * @param cell The cell associated with this combinator.
     */
    public CellValues(Sheet sheet, Cell cell) {
        super(0, 1);
        this.sheet = sheet;
        this.cell = cell;

    }

    /**
     * Returns a list with values.
     * @param runnables Ignored.
     * @param environment Ignored.
     * @param arguments The range to get the cells for.
     * @param succeed For succesful continuation.
     * @param fail For unsuccesful continuation.
     */
    @Override
    public void apply(RunnableQueue runnables, 
                      Environment environment, 
                      final Sexpression[] arguments,
                      SuccessContinuation succeed, 
                      FailureContinuation fail) {
        // Only the first argument is read; it is the range handed to findCells.
        Sexpression argument = arguments[0];
        try {
            Collection<Cell> foundcells = sheet.findCells(argument);
            List values = null;
            for (Cell foundcell : foundcells) {
                // The dependency is recorded before the dirty check, so even a failing evaluation
                // leaves this cell depending on every cell visited so far.
                cell.addDependency(foundcell);
                if (foundcell.isDirty()) {
                    // The first dirty cell aborts the whole call; cells after it are neither
                    // registered nor read.
                    fail.fail(UNRESOLVED_DEPENDENCY, null);
                    return;
                } else if (foundcell.hasValue()) {
                    Sexpression value = foundcell.getValue();
                    // Prepending reverses the order: found cells A, B, C yield the list (C B A).
                    values = new List(value, values); 
                }
            }
            // values is still null when no found cell has a value.
            succeed.succeed(values);
        } catch (CannotEvalException e) {
            fail.fail(e.getSymbol(), e.getSexpression());
        }
    }

    
}
