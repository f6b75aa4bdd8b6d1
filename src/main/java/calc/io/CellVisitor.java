/*
 * Applies each cell entry of a parsed sheet document to a Sheet. enter descends only into the
 * sheet root. For each cell child it looks up the cell by column label and row number, then sets
 * its formula, stamped with the lastupdate value given at construction, and its locked flag. The
 * cell entries mirror what SheetWriter produces.
 */
package calc.io;

import calc.model.Cell;
import calc.model.Sheet;

import propertyset.PropertySet;
import propertyset.Visitor;
import propertyset.VisitorException;

/**
 * A custom visitor for a property set.
 */

final class CellVisitor implements Visitor
{
	private final Sheet sheet;
	private final long lastupdate;

	CellVisitor(Sheet sheet, long lastupdate)
	{
		this.sheet = sheet;
		this.lastupdate = lastupdate;
	}

	@Override // Visitor
	public int enter(PropertySet propertyset) throws VisitorException
	{
		if (propertyset.hasName("sheet"))
			return DEPTH_FIRST; // visit
		if (propertyset.hasName("cell"))
		{
			PropertySet childcolumn = propertyset.getChild("column");
			PropertySet childrow = propertyset.getChild("row");
			PropertySet childformula = propertyset.getChild("formula");
			PropertySet childlocked = propertyset.getChild("locked");

			// Column, row and formula are required; a missing locked child just means the cell is
			// unlocked.
			if (childcolumn == null)
				throw new VisitorException("cell without column");
			if (childrow == null)
				throw new VisitorException("cell without row");
			if (childformula == null)
				throw new VisitorException("cell without formula");

			try
			{
				String columnlabel = childcolumn.getValue();
				// A non-numeric row such as "x" raises NumberFormatException, which is reported as
				// a VisitorException below.
				int rownumber = Integer.parseInt(childrow.getValue());
				String formula = childformula.getValue();

				Cell cell = sheet.findCell(columnlabel, rownumber);
				cell.setFormula(formula, lastupdate);
				cell.setLocked(childlocked != null);
			}
			catch (NumberFormatException e)
			{
				throw new VisitorException(e.getMessage());
			}
		}
		return LEAF;
	}

	@Override // Visitor
	public void leave(PropertySet propertyset)
	{
	}

}
