/*
 * Describes a rectangle of cells by its top-left indices and its extent. Either corner may be
 * given first, because the constructor takes the smaller index and an inclusive span.
 */
package calc.model;

public class
CellRange
{
	private final int
	rowindex;

	private final int
	columnindex;

	private final int
	rowcount;

	private final int
	columncount;

	CellRange(
		final Cell
		selectedcell)
	{
		final Row
		row = selectedcell.getRow();

		final Column
		column = selectedcell.getColumn();

		rowindex = row.getIndex();

		columnindex = column.getIndex();

		// A single cell spans exactly one row and one column.
		rowcount = 1;

		columncount = 1;
	}

	CellRange(
		final Cell
		selectedcell1,

		final Cell
		selectedcell2)
	{
		final Row
		row1 = selectedcell1.getRow();

		final Column
		column1 = selectedcell1.getColumn();

		final Row
		row2 = selectedcell2.getRow();

		final Column
		column2 = selectedcell2.getColumn();

		// For example, rows 5 and 2 give rowindex 2 and rowcount 1 + 3 = 4. Columns are handled
		// the same way.
		rowindex = Math.min(row1.getIndex(), row2.getIndex());

		columnindex = Math.min(column1.getIndex(), column2.getIndex());

		rowcount = 1 + Math.abs(row1.getIndex() - row2.getIndex());

		columncount = 1 + Math.abs(column1.getIndex() - column2.getIndex());
	}

	public int
	getRowIndex()
	{
		return rowindex;
	}

	public int
	getColumnIndex()
	{
		return columnindex;
	}

	public int
	getRowCount()
	{
		return rowcount;
	}

	public int
	getColumnCount()
	{
		return columncount;
	}
}
