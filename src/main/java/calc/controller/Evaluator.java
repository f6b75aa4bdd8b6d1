package calc.controller;

import calc.Mediator;
import calc.controller.combinator.CellValues;
import calc.model.Calculation;
import calc.model.Cell;
import calc.model.CellValueListener;
import calc.model.Log;
import calc.model.ModuleRepository;
import calc.model.ProgramListener;
import calc.model.Sheet;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.combinator.EnvironmentFactory;
import lisp.concurrent.RunnableQueue;
import lisp.concurrent.RunnableQueueFactory;
import lisp.concurrent.StoppableRunnableQueue;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;
import lisp.environment.io.EnvironmentReader;

/**
 * Computes the cells. A cell whose formula changed, or which a changed cell
 * reads, is evaluated by continuations on the concurrent queue, in an
 * environment over the sheet's modules and program that binds
 * <code>cell-values</code> for the cell. A cell which reads a cell still to be
 * computed waits for it.
 */

public final class Evaluator extends MediatorController
    implements CellValueListener, ProgramListener
{

    /**
     * Failure-symbol of <code>cell-values</code> for a cell still to be
     * computed.
     */
    private static final Symbol UNRESOLVED_DEPENDENCY =
        Symbol.createSymbol("unresolved-dependency");

    private static final Symbol CELL_VALUES = Symbol.createSymbol("cell-values");

    /**
     * The failure of cells which read themselves, through other cells or
     * directly.
     */
    private static final CannotEvalException CYCLE =
        new CannotEvalException(UNRESOLVED_DEPENDENCY, new Chars("cycle"));


    /**
     * Builds the environment of the modules and the program on a thread of
     * its own, because reading the program waits for evaluations on the
     * concurrent queue. One build at a time, the last one with the sheet as
     * it is then.
     */
    private final ExecutorService builder;

    /**
     * The running evaluations: a token for each cell. A result is taken only
     * from the latest evaluation of its cell.
     */
    private final HashMap<Cell, Object> running;

    /**
     * The cells waiting for a cell they read.
     */
    private final HashSet<Cell> waiting;

    /**
     * The cells whose value was cleared to compute them again, until that
     * computation ends: for their readers, their value changed.
     */
    private final HashSet<Cell> cleared;

    /**
     * Stopped by interrupt() and then replaced.
     */
    private StoppableRunnableQueue queue;

    private volatile Environment environment;


    public Evaluator(Mediator mediator) {
        super(mediator);
        builder = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "program environment");
            thread.setDaemon(true);
            return thread;
        });
        running = new HashMap<Cell, Object>();
        waiting = new HashSet<Cell>();
        cleared = new HashSet<Cell>();
        queue = RunnableQueueFactory.stoppable(
            RunnableQueueFactory.getConcurrentRunnableQueue());
    }


    /**
     * Builds the top-level environment, which takes a while, so it must not
     * run on a thread of the concurrent queue.
     */
    public void postConstruct() {
        environment = EnvironmentFactory.createEnvironment();

        Sheet sheet = mediator.getSingleton(Sheet.class);
        sheet.addCellValueListener(this);
        sheet.addProgramListener(this);
    }


    /**
     * Evaluates a cell which was made dirty, and so lost its value.
     */
    @Override
    public void cellValueChanged(Cell cell) {
        if (cell.isDirty()) {
            synchronized (this) {
                cleared.add(cell);
            }
            evaluate(cell);
        }
    }


    /**
     * Builds the environment again and then computes the sheet again.
     */
    @Override
    public void programChanged() {
        builder.execute(this::buildEnvironment);
    }


    /**
     * Stops every running evaluation. The cells it stopped, and those
     * waiting for them, are left without a value.
     */
    public void interrupt() {
        ArrayList<Cell> cells;

        synchronized (this) {
            queue.stop();
            queue = RunnableQueueFactory.stoppable(
                RunnableQueueFactory.getConcurrentRunnableQueue());
            cells = new ArrayList<Cell>(running.keySet());
            cells.addAll(waiting);
            running.clear();
            waiting.clear();
        }

        fail(cells, new CannotEvalException("evaluation stopped"));
        mediator.getSingleton(Calculation.class).stopped();
    }


    private void buildEnvironment() {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        Log log = mediator.getSingleton(Log.class);
        Environment base = EnvironmentFactory.createEnvironment();

        try {
            ModuleRepository repository = new ModuleRepository();
            repository.addModules(sheet.getModules());
            repository.satisfyDependencies();
            Environment programenvironment =
                new Environment(repository.createEnvironment(base));
            String program = sheet.getProgram();

            if (program != null) {
                new EnvironmentReader(programenvironment).readFrom(program);
            }

            environment = programenvironment;
            log.resetProgramException();
        }
        catch (CannotEvalException exn) {
            environment = base;
            log.setProgramException(exn);
        }
        catch (IOException exn) {
            environment = base;
            log.setProgramException(new CannotEvalException(exn.getMessage()));
        }

        sheet.reevaluate();
    }


    private void evaluate(Cell cell) {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        Sexpression sexpression = cell.getSexpression();
        int version = cell.getVersion();
        Object token = new Object();
        RunnableQueue runnablequeue;

        synchronized (this) {
            if (running.isEmpty()) {
                mediator.getSingleton(Calculation.class).started();
            }
            running.put(cell, token);
            waiting.remove(cell);
            runnablequeue = queue;
        }

        // A cell without an expression has no value.
        if (sexpression == null) {
            finish(cell, token, version, null, null);
            return;
        }

        Environment cellenvironment = new Environment(environment);
        cellenvironment.add(false, CELL_VALUES, new CellValues(sheet, cell));

        try {
            sexpression.enQueueEvaluator(runnablequeue, cellenvironment,
                new SuccessContinuation() {
                    public void succeed(Sexpression value) {
                        finish(cell, token, version, value, null);
                    }

                    public SuccessContinuation getNext() {
                        return null;
                    }
                },
                (symbol, value) -> finish(cell, token, version, null,
                    new CannotEvalException(symbol, value)));
        }
        catch (IllegalStateException exn) {
            // The queue was stopped by interrupt() in the meantime.
        }
    }


    /**
     * Takes the result of the latest evaluation of the cell: its value, or
     * its failure, if e is not null. The cells reading the cell are computed
     * again if its value changed, and the waiting ones in any case.
     */
    private void finish(Cell cell, Object token, int version,
                        Sexpression value, CannotEvalException e) {
        Log log = mediator.getSingleton(Log.class);

        synchronized (this) {
            if (running.get(cell) != token) {
                return;
            }
        }

        if (e != null && e.getSymbol() == UNRESOLVED_DEPENDENCY) {
            synchronized (this) {
                waiting.add(cell);
            }

            // The cell read may have been computed while this evaluation failed.
            boolean mustwait = false;
            for (Cell dependency : cell.dependsOn()) {
                mustwait = mustwait || dependency.isDirty();
            }
            if (!mustwait) {
                evaluate(cell);
            }
        }
        else if (e == null && readCells(cell).contains(cell)) {
            // Values read back through their own readers would change
            // without end: the cells of the cycle fail, and their other
            // readers are computed again.
            Collection<Cell> cycle = cycleOf(cell);
            fail(cycle, CYCLE);
            for (Cell member : cycle) {
                ArrayList<Cell> readers = new ArrayList<Cell>(List.of(member.prerequisiteFor()));
                readers.removeAll(cycle);
                reevaluate(readers.toArray(new Cell[0]), true);
            }
        }
        else {
            boolean changed;
            synchronized (this) {
                changed = cleared.remove(cell) || cell.hasValue();
            }

            if (e != null) {
                cell.unsetValue(version);
                log.setCellException(cell, e);
            }
            else if (cell.getSexpression() == null) {
                cell.unsetValue(version);
                log.resetCellException(cell);
            }
            else {
                changed = !cell.hasValue() || !Objects.equals(cell.getValue(), value);
                cell.setValue(value, version);
                log.resetCellException(cell);
            }

            reevaluate(cell.prerequisiteFor(), changed);
        }

        ArrayList<Cell> unresolved = new ArrayList<Cell>();

        synchronized (this) {
            if (running.get(cell) == token) {
                running.remove(cell);
            }

            if (!running.isEmpty()) {
                return;
            }

            // Nothing runs, so the waiting cells read each other in a cycle.
            unresolved.addAll(waiting);
            waiting.clear();
            mediator.getSingleton(Calculation.class).stopped();
        }

        fail(unresolved, CYCLE);
    }


    /**
     * The cells which the cell reads and which read the cell, through other
     * cells or directly, the cell itself included if it is one of them.
     */
    private static HashSet<Cell> cycleOf(Cell cell) {
        HashSet<Cell> cycle = new HashSet<Cell>();

        for (Cell other : readCells(cell)) {
            if (readCells(other).contains(cell)) {
                cycle.add(other);
            }
        }

        return cycle;
    }


    /**
     * The cells the cell reads, through other cells or directly.
     */
    private static HashSet<Cell> readCells(Cell cell) {
        HashSet<Cell> cells = new HashSet<Cell>();
        ArrayDeque<Cell> next = new ArrayDeque<Cell>(List.of(cell.dependsOn()));

        while (!next.isEmpty()) {
            Cell other = next.pop();
            if (cells.add(other)) {
                next.addAll(List.of(other.dependsOn()));
            }
        }

        return cells;
    }


    /**
     * Computes again the cells reading a computed cell: all of them if its
     * value changed, else only those waiting for it.
     */
    private void reevaluate(Cell[] cells, boolean changed) {
        ArrayList<Cell> dependents = new ArrayList<Cell>();

        synchronized (this) {
            for (Cell cell : cells) {
                if (changed || waiting.contains(cell)) {
                    dependents.add(cell);
                }
            }
        }

        // All are marked first, so that none reads another before that one
        // is computed again.
        for (Cell cell : dependents) {
            cell.dirty();
        }

        for (Cell cell : dependents) {
            evaluate(cell);
        }
    }


    private void fail(Collection<Cell> cells, CannotEvalException e) {
        Log log = mediator.getSingleton(Log.class);

        for (Cell cell : cells) {
            cell.unsetValue(cell.getVersion());
            log.setCellException(cell, e);
        }
    }
}
