/*
 * Immutable snapshot of one log error: the exception's symbol and expression, plus the cell
 * position where it arose. Row and column are null for a program-level error.
 */
package calc.model;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.Symbol;

public final class
LogEntry
{
	private final Symbol
	symbol;

	private final Sexpression
	sexpression;

	private final Row
	row;

	private final Column
	column;

	LogEntry(
		final CannotEvalException
		e,

		final Row
		row,

		final Column
		column)
	{
		// Copied out at construction, so the entry does not keep the exception itself.
		this.symbol = e.getSymbol();

		this.sexpression = e.getSexpression();

		this.row = row;

		this.column = column;
	}

	public Symbol
	getSymbol()
	{
		return symbol;
	}

	public Sexpression
	getSexpression()
	{
		return sexpression;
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

	public String
	toString()
	{
		final StringBuilder
		builder = new StringBuilder();

		builder.append(symbol);

		builder.append(" ");

		builder.append(sexpression);

		builder.append(" in ");

		// Both must be present to name a cell. Otherwise the text ends with program.
		if (row != null &&
			column != null)
		{
			builder.append(column);

			builder.append(row);
		}
		else
		{
			builder.append(" program");
		}

		return builder.toString();
	}
}
