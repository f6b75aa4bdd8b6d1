/*
 * Callbacks for changes to the single-cell selection and to the range selection.
 */
package calc.model;

public interface
CellSelectionListener
{
	void
	cellSelected(
		final Cell
		cell,

		final boolean
		toporleft);

	void
	cellUnselected(
		final Cell
		cell);

	void
	cellRangeChanged(
		final Cell
		cell1,

		final Cell
		cell2);
}
