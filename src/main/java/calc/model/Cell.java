/*
 * Holds one spreadsheet cell: its formula text, the compiled Sexpression, the last computed value
 * and the two-way dependency links to other cells. setFormula compiles the trimmed text and, if
 * the compiled form differs, bumps version and calls reevaluate. reevaluate wipes the value and
 * outgoing links and marks the cell dirty. A result is then stored through setValue or unsetValue,
 * and only if it carries the current version. Value and lock changes go out through the shared
 * CellListenerDelegate after this cell's lock is released.
 */
package calc.model;

import java.util.HashSet;
import java.util.Objects;

import lisp.Chars;
import lisp.Sexpression;

public final class
Cell
{
	private static final String
	EMPTY = "";

	private static final String
	NIL = "nil";

	/**
	 * Shared delegate that passes value and lock events on to the registered listeners.
	 */
	private final CellListenerDelegate
	listener;

	private final Column
	column;

	private final Row
	row;

	/**
	 * Cells this cell reads. Each one lists this cell in its own prerequisitefor.
	 */
	private final HashSet<Cell>
	dependson;

	/**
	 * Cells that read this cell, kept in step with their dependson sets by addDependency and
	 * reevaluate.
	 */
	private final HashSet<Cell>
	prerequisitefor;

	private String
	name;

	private long
	lastupdate;

	/**
	 * Raised on each accepted formula change. setValue and unsetValue accept results only for the
	 * current number.
	 */
	private int
	version;

	private String
	formula;

	private Sexpression
	sexpression;

	private boolean
	hasvalue;

	/**
	 * Set by reevaluate and dirty(), and cleared when a value is set or unset.
	 */
	private boolean
	isdirty;

	/**
	 * Set by reevaluate and cleared only through setUnchanged.
	 */
	private boolean
	changed;

	private boolean
	locked;

	private Sexpression
	value;

	/**
	 * Display text: a Chars value as its plain string, a null value as nil, and EMPTY when there
	 * is no value.
	 */
	private String
	valuestring;

	Cell(
		final CellListenerDelegate
		listener,

		final Column
		column,

		final Row
		row)
	{
		this.listener = listener;

		this.column = column;

		this.row = row;

		this.dependson = new HashSet<Cell>();

		this.prerequisitefor = new HashSet<Cell>();
	}

	public Row
	getRow()
	{
		return row;
	}

	public Column
	getColumn()
	{
		return column;
	}

	public synchronized boolean
	isDirty()
	{
		return isdirty;
	}

	public synchronized void
	dirty()
	{
		isdirty = true;
	}

	synchronized boolean
	wasChanged()
	{
		return changed;
	}

	synchronized void
	setUnchanged()
	{
		changed = false;
	}

	public synchronized boolean
	hasValue()
	{
		return hasvalue;
	}

	public synchronized Sexpression
	getValue()
	{
		return value;
	}

	public synchronized String
	getValueString()
	{
		return valuestring;
	}

	public boolean
	setValue(
		final Sexpression
		value,

		final int
		version)
	{
		final String
		valuestring;

		// Rendered before the lock is taken, since only the field writes need it.
		valuestring = toString(value);

		synchronized (this)
		{
			// A result for an older version is dropped and false returned. For example, a value
			// computed before setFormula moved version from 3 to 4.
			if (this.version != version)
			{
				return false;
			}

			this.value = value;

			this.valuestring = valuestring;

			this.hasvalue = true;

			this.isdirty = false;
		}

		// Listeners are called after the lock is released, so they run without this cell's
		// monitor.
		listener.cellValueChanged(this);

		return true;
	}

	public boolean
	unsetValue(
		final int
		version)
	{
		synchronized (this)
		{
			if (this.version != version)
			{
				return false;
			}

			this.value = null;

			this.valuestring = EMPTY;

			this.hasvalue = false;

			this.isdirty = false;
		}

		listener.cellValueChanged(this);

		return true;
	}

	public synchronized String
	getName()
	{
		return name;
	}

	public synchronized void
	setName(
		final String
		name)
	{
		this.name = name;
	}

	public synchronized boolean
	isLocked()
	{
		return locked;
	}

	public void
	setLocked(
		final boolean
		locked)
	{
		synchronized (this)
		{
			// No change, no event.
			if (this.locked == locked)
			{
				return;
			}

			this.locked = locked;
		}

		listener.cellLockChanged(this);
	}

	public synchronized boolean
	hasFormula()
	{
		// Formulas are stored trimmed, so input that was only whitespace counts as no formula.
		return formula != null &&
			formula.length() > 0;
	}

	public synchronized String
	getFormula()
	{
		return formula;
	}

	public synchronized Sexpression
	getSexpression()
	{
		return sexpression;
	}

	public synchronized int
	getVersion()
	{
		return version;
	}

	public boolean
	setFormula(
		final String
		formula,

		final long
		lastupdate)
	{
		final String
		trimmedformula;

		final Compiler
		compiler;

		final Sexpression
		sexpression;

		// The trimmed text is what gets compiled and stored.
		trimmedformula = formula.trim();

		compiler = new Compiler(trimmedformula);

		compiler.run();

		sexpression = compiler.getSexpression();

		synchronized (this)
		{
			this.formula = trimmedformula;

			this.lastupdate = lastupdate;

			// An equal compiled form still stores the new text and timestamp. Version stays the
			// same, nothing is reevaluated and false is returned.
			if (hasSexpression(sexpression))
			{
				return false;
			}

			this.sexpression = sexpression;

			// Makes any value still being computed for the previous version stale.
			this.version++;
		}

		reevaluate();

		return true;
	}

	/**
	 * Drops the value and every outgoing dependency link, marks the cell dirty and changed, then
	 * notifies value listeners. Links must be rebuilt with addDependency.
	 */
	void
	reevaluate()
	{
		final Cell[]
		cells;

		int
		length;

		int
		i;

		synchronized (this)
		{
			// Snapshot taken under this lock so the former prerequisites can be unlinked
			// afterwards, one lock at a time.
			cells = toArray(dependson);

			dependson.clear();

			hasvalue = false;

			value = null;

			valuestring = EMPTY;

			isdirty = true;

			changed = true;
		}

		length = cells.length;

		for (
		i = 0;
		i < length;
		i++)
		{
			final Cell
			cell = cells[i];

			// Each former prerequisite is locked on its own, never while this cell's lock is held.
			synchronized (cell)
			{
				cell.prerequisitefor.remove(this);
			}
		}

		listener.cellValueChanged(this);
	}

	public synchronized long
	getLastUpdate()
	{
		return lastupdate;
	}

	private boolean
	hasSexpression(
		final Sexpression
		othersexpression)
	{
		if (sexpression == null)
		{
			return othersexpression == null;
		}

		return sexpression.equals(othersexpression);
	}

	/**
	 * Records the link on both sides. Each side is updated under its own lock, never both at once.
	 */
	public void
	addDependency(
		final Cell
		cell)
	{
		synchronized (this)
		{
			dependson.add(cell);
		}

		synchronized (cell)
		{
			cell.prerequisitefor.add(this);
		}
	}

	public synchronized Cell[]
	dependsOn()
	{
		return toArray(dependson);
	}

	public synchronized Cell[]
	prerequisiteFor()
	{
		return toArray(prerequisitefor);
	}

	/**
	 * Identity is the column and row position only. Formula and value play no part.
	 */
	public boolean
	equals(
		final Object
		object)
	{
		if (this == object)
		{
			return true;
		}

		if (object == null ||
			getClass() != object.getClass())
		{
			return false;
		}

		final Cell
		cell = (Cell) object;

		return Objects.equals(column, cell.column) &&
			Objects.equals(row, cell.row);
	}

	/**
	 * Uses the same two fields as equals, so equal cells hash alike.
	 */
	public int
	hashCode()
	{
		int
		result = row != null ? row.hashCode() : 0;

		result = 31 * result +
			(column != null ? column.hashCode() : 0);

		return result;
	}

	/**
	 * Column text followed by the row label.
	 */
	public String
	toString()
	{
		final StringBuilder
		builder = new StringBuilder();

		builder.append(column);

		builder.append(row);

		return builder.toString();
	}

	//------------------------------------------------------------------
	// private class methods
	//------------------------------------------------------------------

	private static Cell[]
	toArray(
		final HashSet<Cell>
		set)
	{
		final int
		size = set.size();

		final Cell[]
		array = new Cell[size];

		// Copies into an exactly sized array. Order follows HashSet iteration and is unspecified.
		return set.toArray(array);
	}

	//------------------------------------------------------------------
	// Chars values are shown by their plain string,
	// everything else by its toString
	//------------------------------------------------------------------

	private static String
	toString(
		final Sexpression
		value)
	{
		// A null value renders as nil, which differs from the EMPTY text of an unset cell.
		if (value == null)
		{
			return NIL;
		}

		if (value instanceof Chars)
		{
			final Chars
			charsvalue = (Chars) value;

			return charsvalue.getString();
		}

		return value.toString();
	}
}
