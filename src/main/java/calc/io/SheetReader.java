package calc.io;

import calc.model.Sheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import propertyset.ObjectStructure;
import propertyset.PropertySet;
import propertyset.VisitorException;

import xml.propertyset.PropertySetParser;

/**
 * Reader to read a sheet from an xml file.
 */

public final class SheetReader extends SheetReaderOrWriter
{
	public SheetReader(Sheet sheet)
	{
		super(sheet);
	}

	/**
	 * Clears the sheet only once the file has been parsed as a sheet, so a file that is not one
	 * leaves the sheet as it was.
	 */
	public void readFrom(File file) throws IOException, VisitorException
	{
		if (file == null)
			file = getDefaultFile();
		PropertySet propertyset;
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			propertyset = new PropertySetParser(reader).getPropertySet();
		}
		if (propertyset == null || !propertyset.hasName("sheet"))
			throw new VisitorException("not a sheet");
		sheet.clear();
		ObjectStructure structure = new ObjectStructure(propertyset);
		ModuleVisitor modulevisitor = new ModuleVisitor();
		// Program and modules come first, so the cells are computed with them.
		structure.traverseWith(new ProgramVisitor(sheet));
		structure.traverseWith(modulevisitor);
		sheet.setModules(modulevisitor.getModules());
		structure.traverseWith(new ModuleExportVisitor(sheet));
		structure.traverseWith(new CellVisitor(sheet, System.currentTimeMillis()));
		sheet.setUnchanged();
	}

}
