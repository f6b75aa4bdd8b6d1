package calc.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;

/**
 * The spreadsheet: a fixed grid with one Cell, Row and Column object per position, the sheet's
 * program and modules, and the name, description and exports under which its program is saved as a
 * module.
 */
public final class
Sheet
{
	private static final int
	COLUMNS = 26;

	private static final int
	ROWS = 100;

	private final CellListenerDelegate
	listener;

	private final LinkedList<ProgramListener>
	programlisteners;

	/**
	 * Slot 0 is null, so that a row's index is its slot.
	 */
	private final Row[]
	rows;

	private final Column[]
	columns;

	/**
	 * Indexed [column - 1][row - 1].
	 */
	private final Cell[][]
	cells;

	private String
	program;

	private Collection<lisp.module.Module>
	modules;

	private String
	modulename;

	private String
	modulecommentde;

	private Collection<String>
	moduleexports;

	private boolean
	changed;

	public Sheet()
	{
		int
		i;

		int
		j;

		listener = new CellListenerDelegate();

		// A lock is saved with the sheet, so changing one is an unsaved change.
		listener.addCellLockListener(cell -> { synchronized (this) { changed = true; } });

		programlisteners = new LinkedList<ProgramListener>();

		rows = new Row[ROWS + 1];

		columns = new Column[COLUMNS + 1];

		cells = new Cell[COLUMNS][ROWS];

		modules = new ArrayList<lisp.module.Module>();

		for (
		i = 1;
		i <= ROWS;
		i++)
		{
			rows[i] = new Row(i);
		}

		for (
		i = 1;
		i <= COLUMNS;
		i++)
		{
			columns[i] = new Column(i);

			for (
			j = 1;
			j <= ROWS;
			j++)
			{
				cells[i - 1][j - 1] = new Cell(listener, columns[i], rows[j]);
			}
		}
	}

	public void
	addCellValueListener(
		final CellValueListener
		listener)
	{
		this.listener.addCellValueListener(listener);
	}

	public void
	removeCellValueListener(
		final CellValueListener
		listener)
	{
		this.listener.removeCellValueListener(listener);
	}

	public void
	addCellLockListener(
		final CellLockListener
		listener)
	{
		this.listener.addCellLockListener(listener);
	}

	public synchronized void
	addProgramListener(
		final ProgramListener
		listener)
	{
		programlisteners.add(listener);
	}

	/**
	 * Called after the program or the modules were set, without this object's lock.
	 */
	private void
	programChanged()
	{
		final ProgramListener[]
		listeners;

		synchronized (this)
		{
			listeners = programlisteners.toArray(new ProgramListener[0]);
		}

		for (final ProgramListener listener : listeners)
		{
			listener.programChanged();
		}
	}

	/**
	 * Rows in index order. Slot 0 is null.
	 */
	public Row[]
	getRows()
	{
		return rows.clone();
	}

	/**
	 * Columns in index order. Slot 0 is null.
	 */
	public Column[]
	getColumns()
	{
		return columns.clone();
	}

	/**
	 * All cells of the grid, column by column.
	 */
	public Collection<Cell>
	getCells()
	{
		final ArrayList<Cell>
		list = new ArrayList<Cell>(COLUMNS * ROWS);

		for (final Cell[] column : cells)
		{
			for (final Cell cell : column)
			{
				list.add(cell);
			}
		}

		return list;
	}

	/**
	 * Returns null for a position outside the grid.
	 */
	public Cell
	getCell(
		final int
		columnindex,

		final int
		rowindex)
	{
		if (columnindex < 1 ||
			columnindex > COLUMNS ||
			rowindex < 1 ||
			rowindex > ROWS)
		{
			return null;
		}

		return cells[columnindex - 1][rowindex - 1];
	}

	/**
	 * Throws NumberFormatException for a bad label or a position outside the grid.
	 */
	public Cell
	findCell(
		final String
		columnlabel,

		final int
		rowindex)
	{
		final Cell
		cell = getCell(Column.toIndex(columnlabel), rowindex);

		if (cell == null)
		{
			throw new NumberFormatException("no cell: " + columnlabel + rowindex);
		}

		return cell;
	}

	/**
	 * The range is a string naming one cell, "B2", or a block from one corner to the other,
	 * "A1:C3". The cells come in reverse reading order (last row first, each row from its right
	 * end), so that cell-values, which prepends, lists their values in reading order.
	 */
	public Collection<Cell>
	findCells(
		final Sexpression
		range)
	throws
		CannotEvalException
	{
		final ArrayList<Cell>
		list = new ArrayList<Cell>();

		final Cell
		first;

		final Cell
		last;

		int
		i;

		int
		j;

		if (!(range instanceof Chars))
		{
			throw new CannotEvalException("invalid range " + range);
		}

		final String
		text = ((Chars) range).getString();

		final int
		colon = text.indexOf(':');

		try
		{
			first = findCell(colon < 0 ? text : text.substring(0, colon));

			last = colon < 0 ? first : findCell(text.substring(colon + 1));
		}
		catch (final IllegalArgumentException e)
		{
			throw new CannotEvalException("invalid range " + range);
		}

		final CellRange
		block = new CellRange(first, last);

		for (
		j = block.getRowIndex() + block.getRowCount() - 1;
		j >= block.getRowIndex();
		j--)
		{
			for (
			i = block.getColumnIndex() + block.getColumnCount() - 1;
			i >= block.getColumnIndex();
			i--)
			{
				list.add(getCell(i, j));
			}
		}

		return list;
	}

	/**
	 * Finds a cell by its label, such as "AB12".
	 */
	private Cell
	findCell(
		final String
		label)
	{
		final int
		digit = Row.nextDigit(label, 0);

		return findCell(label.substring(0, digit), Row.toIndex(label.substring(digit)));
	}

	/**
	 * Computes every cell with a formula again.
	 */
	public void
	reevaluate()
	{
		for (final Cell cell : getCells())
		{
			if (cell.hasFormula())
			{
				// Computing again changes no formula, so the cell keeps its saved state.
				final boolean
				unchanged = !cell.wasChanged();

				cell.reevaluate();

				if (unchanged)
				{
					cell.setUnchanged();
				}
			}
		}
	}

	/**
	 * Empties every cell, the program, the modules and the module fields.
	 */
	public void
	clear()
	{
		for (final Cell cell : getCells())
		{
			cell.setFormula("", 0);

			cell.setLocked(false);
		}

		synchronized (this)
		{
			program = null;

			modules = new ArrayList<lisp.module.Module>();

			modulename = null;

			modulecommentde = null;

			moduleexports = null;
		}

		programChanged();
	}

	public boolean
	wasChanged()
	{
		synchronized (this)
		{
			if (changed)
			{
				return true;
			}
		}

		for (final Cell cell : getCells())
		{
			if (cell.wasChanged())
			{
				return true;
			}
		}

		return false;
	}

	public void
	setUnchanged()
	{
		synchronized (this)
		{
			changed = false;
		}

		for (final Cell cell : getCells())
		{
			cell.setUnchanged();
		}
	}

	public synchronized String
	getProgram()
	{
		return program;
	}

	public void
	setProgram(
		final String
		program)
	{
		synchronized (this)
		{
			this.program = program;

			changed = true;
		}

		programChanged();
	}

	public synchronized Collection<lisp.module.Module>
	getModules()
	{
		return new ArrayList<lisp.module.Module>(modules);
	}

	public void
	setModules(
		final Collection<lisp.module.Module>
		modules)
	{
		synchronized (this)
		{
			this.modules = new ArrayList<lisp.module.Module>(modules);

			changed = true;
		}

		programChanged();
	}

	public synchronized String
	getModuleName()
	{
		return modulename;
	}

	public synchronized void
	setModuleName(
		final String
		modulename)
	{
		this.modulename = modulename;

		changed = true;
	}

	public synchronized String
	getModuleCommentDe()
	{
		return modulecommentde;
	}

	public synchronized void
	setModuleCommentDe(
		final String
		modulecommentde)
	{
		this.modulecommentde = modulecommentde;

		changed = true;
	}

	public synchronized Collection<String>
	getModuleExports()
	{
		return moduleexports;
	}

	public synchronized void
	setModuleExports(
		final Collection<String>
		moduleexports)
	{
		this.moduleexports = moduleexports;

		changed = true;
	}
}
