/*
 * Holds the current selection as an anchor cell plus an optional far corner that turns it into a
 * range. The two setters compare old and new state and send listeners only the matching events.
 * These are unselect and select for single-cell changes, and range-changed while a range exists.
 * Everything runs under this object's lock, listener calls included.
 */
package calc.model;

import java.util.LinkedList;

public final class
Selection
{
	private final LinkedList<CellSelectionListener>
	listeners;

	/**
	 * The anchor, or null when nothing is selected.
	 */
	private Cell
	selectedcell1;

	/**
	 * Far corner of a range, or null while only the anchor is selected. The setters never make it
	 * equal to the anchor.
	 */
	private Cell
	selectedcell2;

	public Selection()
	{
		listeners = new LinkedList<CellSelectionListener>();
	}

	public synchronized void
	addCellSelectionListener(
		final CellSelectionListener
		listener)
	{
		// Listeners are notified in the order they were added.
		listeners.addLast(listener);
	}

	public synchronized Cell
	getSelectedCell()
	{
		// Only a single-cell selection yields a cell. A range gives null.
		if (selectedcell2 == null)
		{
			return selectedcell1;
		}

		return null;
	}

	public synchronized CellRange
	getSelectedCellRange()
	{
		if (selectedcell1 == null)
		{
			return null;
		}

		if (selectedcell2 == null)
		{
			return new CellRange(selectedcell1);
		}

		return new CellRange(selectedcell1, selectedcell2);
	}

	public synchronized boolean
	isColumnSelected(
		final Column
		column)
	{
		if (selectedcell1 == null)
		{
			return false;
		}

		if (selectedcell2 == null)
		{
			// Compared by identity, so the caller must pass the same Column instance.
			return selectedcell1.getColumn() == column;
		}

		// With a range the check is inclusive, whichever corner is larger.
		return between(
			selectedcell1.getColumn(),
			column,
			selectedcell2.getColumn());
	}

	public synchronized boolean
	isRowSelected(
		final Row
		row)
	{
		if (selectedcell1 == null)
		{
			return false;
		}

		if (selectedcell2 == null)
		{
			return selectedcell1.getRow() == row;
		}

		return between(
			selectedcell1.getRow(),
			row,
			selectedcell2.getRow());
	}

	public void
	clear()
	{
		selectCell(null);
	}

	public synchronized void
	selectCell(
		final Cell
		nextcell)
	{
		// Reselecting the current single cell does nothing. Calling it on a range's anchor
		// collapses the range.
		if (selectedcell1 == nextcell &&
			selectedcell2 == null)
		{
			return;
		}

		final Cell
		previouscell1 = selectedcell1;

		final Cell
		previouscell2 = selectedcell2;

		selectedcell1 = nextcell;

		selectedcell2 = null;

		// cellUnselected is sent only when the old selection was a single cell. Leaving a range
		// sends no unselect event.
		if (previouscell1 != null &&
			previouscell2 == null)
		{
			for (final CellSelectionListener listener : listeners)
			{
				listener.cellUnselected(previouscell1);
			}
		}

		if (nextcell != null)
		{
			// Direction relative to the old anchor. For example, moving from column 3 to column 2
			// gives true. It is false when there was no old cell.
			final boolean
			toporleft = isTopOrLeftOf(nextcell, previouscell1);

			for (final CellSelectionListener listener : listeners)
			{
				listener.cellSelected(nextcell, toporleft);
			}
		}
	}

	public synchronized void
	selectUntilCell(
		final Cell
		nextcell)
	{
		// Preconditions: a target cell is required and an anchor must already exist.
		if (nextcell == null)
		{
			throw new IllegalArgumentException();
		}

		if (selectedcell1 == null)
		{
			throw new IllegalStateException();
		}

		// Same far corner as before: no events.
		if (selectedcell2 == nextcell)
		{
			return;
		}

		final Cell
		previouscell1 = selectedcell1;

		final Cell
		previouscell2 = selectedcell2;

		// Extending to the anchor itself collapses back to a single cell.
		if (selectedcell1 == nextcell)
		{
			selectedcell2 = null;
		}
		else
		{
			selectedcell2 = nextcell;
		}

		// Moving from a single cell to a range first unselects the anchor as a single cell.
		if (previouscell2 == null &&
			selectedcell2 != null)
		{
			for (final CellSelectionListener listener : listeners)
			{
				listener.cellUnselected(previouscell1);
			}
		}

		// Whenever the target is the anchor, listeners get cellSelected with toporleft false, even
		// if it was already the single selection.
		if (previouscell1 == nextcell)
		{
			for (final CellSelectionListener listener : listeners)
			{
				listener.cellSelected(nextcell, false);
			}
		}

		// Any range that remains is reported with anchor first.
		if (selectedcell2 != null)
		{
			for (final CellSelectionListener listener : listeners)
			{
				listener.cellRangeChanged(selectedcell1, selectedcell2);
			}
		}
	}

	//------------------------------------------------------------------
	// private class methods
	//------------------------------------------------------------------

	private static boolean
	between(
		final Column
		column1,

		final Column
		column2,

		final Column
		column3)
	{
		final int
		index1 = column1.getIndex();

		final int
		index2 = column2.getIndex();

		final int
		index3 = column3.getIndex();

		// Inclusive test in either order. For example, indices 5, 3, 2 take the second branch and
		// give true.
		if (index1 < index3)
		{
			return index1 <= index2 &&
				index2 <= index3;
		}

		return index3 <= index2 &&
			index2 <= index1;
	}

	private static boolean
	between(
		final Row
		row1,

		final Row
		row2,

		final Row
		row3)
	{
		final int
		index1 = row1.getIndex();

		final int
		index2 = row2.getIndex();

		final int
		index3 = row3.getIndex();

		if (index1 < index3)
		{
			return index1 <= index2 &&
				index2 <= index3;
		}

		return index3 <= index2 &&
			index2 <= index1;
	}

	private static boolean
	isTopOrLeftOf(
		final Cell
		cell1,

		final Cell
		cell2)
	{
		// Without both cells there is no direction.
		if (cell1 == null ||
			cell2 == null)
		{
			return false;
		}

		final Column
		column1 = cell1.getColumn();

		final Column
		column2 = cell2.getColumn();

		final Row
		row1 = cell1.getRow();

		final Row
		row2 = cell2.getRow();

		// A smaller column decides on its own. For example, column 2 row 5 against column 3 row 1
		// is true. Otherwise rows decide.
		if (column1.getIndex() < column2.getIndex())
		{
			return true;
		}

		return row1.getIndex() < row2.getIndex();
	}
}
