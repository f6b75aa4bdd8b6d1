/*
 * Callback sent when a cell's value or value state changes.
 */
package calc.model;

public interface
CellValueListener
{
	void
	cellValueChanged(
		final Cell
		cell);
}
