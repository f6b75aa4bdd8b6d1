/*
 * Callback sent when a cell's locked flag actually changes.
 */
package calc.model;

public interface
CellLockListener
{
	void
	cellLockChanged(
		final Cell
		cell);
}
