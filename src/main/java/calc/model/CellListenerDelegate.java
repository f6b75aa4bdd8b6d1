/*
 * Fans cell value and lock events out to two listener lists, so each Cell needs only this single
 * reference. Registration and delivery share this object's lock, so a listener added during
 * delivery waits until the loop ends.
 */
package calc.model;

import java.util.LinkedList;

final class
CellListenerDelegate
implements
CellValueListener,
CellLockListener
{
	private final LinkedList<CellValueListener>
	valuelisteners;

	private final LinkedList<CellLockListener>
	locklisteners;

	CellListenerDelegate()
	{
		valuelisteners = new LinkedList<CellValueListener>();

		locklisteners = new LinkedList<CellLockListener>();
	}

	synchronized void
	addCellValueListener(
		final CellValueListener
		listener)
	{
		// Added at the front, so the newest value listener is notified first.
		valuelisteners.addFirst(listener);
	}

	synchronized void
	removeCellValueListener(
		final CellValueListener
		listener)
	{
		valuelisteners.remove(listener);
	}

	synchronized void
	addCellLockListener(
		final CellLockListener
		listener)
	{
		// Added at the front, so the newest lock listener is notified first.
		locklisteners.addFirst(listener);
	}

	public synchronized void
	cellValueChanged(
		final Cell
		cell)
	{
		for (final CellValueListener listener : valuelisteners)
		{
			listener.cellValueChanged(cell);
		}
	}

	public synchronized void
	cellLockChanged(
		final Cell
		cell)
	{
		for (final CellLockListener listener : locklisteners)
		{
			listener.cellLockChanged(cell);
		}
	}
}
