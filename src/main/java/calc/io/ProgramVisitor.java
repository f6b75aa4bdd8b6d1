package calc.io;

import calc.model.Sheet;

import propertyset.PropertySet;
import propertyset.Visitor;

/**
 * A {@link Visitor} to fetch a program from a sheet xml file.
 */

final class ProgramVisitor implements Visitor
{
	private final Sheet sheet;

	ProgramVisitor(Sheet sheet)
	{
		this.sheet = sheet;
	}

	@Override // Visitor
	public int enter(PropertySet propertyset)
	{
		if (propertyset.hasName("sheet"))
			return DEPTH_FIRST; // visit
		if (propertyset.hasName("library") || propertyset.hasName("program"))
		{
			String program = propertyset.getValue();
			sheet.setProgram(program);
		}
		return LEAF;
	}

	@Override // Visitor
	public void leave(PropertySet propertyset)
	{
	}

}
