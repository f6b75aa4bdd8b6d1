package calc.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;

public final class
Log
{
	/**
	 * At most one exception per cell. A later setCellException replaces the earlier one.
	 */
	private final HashMap<Cell, CannotEvalException>
	exceptionsbycell;

	private final LinkedList<LogListener>
	listeners;

	/**
	 * Error from the program itself. When set, getLogEntry reports it ahead of any cell error.
	 */
	private CannotEvalException
	programexception;

	public Log()
	{
		// Each mutator changes state and then notifies listeners while holding this object's lock.
		exceptionsbycell = new HashMap<Cell, CannotEvalException>(10);

		listeners = new LinkedList<LogListener>();
	}

	public synchronized void
	addLogListener(
		final LogListener
		listener)
	{
		listeners.add(listener);
	}

	private void
	logChanged()
	{
		for (final LogListener listener : listeners)
		{
			listener.logChanged();
		}
	}

	/**
	 * Returns one entry to show. A program exception wins with null row and column. Otherwise it
	 * picks the cell exception with the longest rendered expression, and returns null when there
	 * is none.
	 */
	public synchronized LogEntry
	getLogEntry()
	{
		if (programexception != null)
		{
			return new LogEntry(programexception, null, null);
		}

		final Set<Map.Entry<Cell, CannotEvalException>>
		entryset = exceptionsbycell.entrySet();

		if (entryset.isEmpty())
		{
			return null;
		}

		CannotEvalException
		selectedexception = null;

		Cell
		selectedcell = null;

		int
		length = 0;

		for (final Map.Entry<Cell, CannotEvalException> entry : entryset)
		{
			final CannotEvalException
			exception = entry.getValue();

			final Sexpression
			sexpression = exception.getSexpression();

			final String
			string;

			// Rendered like a cell value: Chars as plain text, null as nil, anything else by
			// toString.
			if (sexpression instanceof Chars)
			{
				final Chars
				chars = (Chars) sexpression;

				string = chars.getString();
			}
			else if (sexpression != null)
			{
				string = sexpression.toString();
			}
			else
			{
				string = "nil";
			}

			// The strict comparison keeps the first one met among equal lengths, in unspecified
			// HashMap order. For example, lengths 3 then 7 select the 7. An empty rendering never
			// beats the starting length of 0.
			if (length < string.length())
			{
				selectedexception = exception;

				selectedcell = entry.getKey();

				length = string.length();
			}
		}

		// Reached when every rendering was empty.
		if (selectedcell == null)
		{
			return null;
		}

		final Row
		row = selectedcell.getRow();

		final Column
		column = selectedcell.getColumn();

		return new LogEntry(selectedexception, row, column);
	}

	public synchronized void
	clear()
	{
		programexception = null;

		exceptionsbycell.clear();

		logChanged();
	}

	public synchronized void
	setProgramException(
		final CannotEvalException
		e)
	{
		programexception = e;

		logChanged();
	}

	public synchronized void
	resetProgramException()
	{
		programexception = null;

		logChanged();
	}

	public synchronized void
	setCellException(
		final Cell
		cell,

		final CannotEvalException
		e)
	{
		exceptionsbycell.put(cell, e);

		logChanged();
	}

	public synchronized void
	resetCellException(
		final Cell
		cell)
	{
		exceptionsbycell.remove(cell);

		logChanged();
	}
}
