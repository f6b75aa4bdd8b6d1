/*
 * Serialises a Sheet to XML text and writes it to a file. run converts the sheet's cells, program,
 * modules and module metadata to a property set and formats it into the xml field, which getXML
 * and writeTo then read, so run must precede writeTo. The entry names match those read by
 * CellVisitor, ProgramVisitor, ModuleVisitor and ModuleExportVisitor.
 */
package calc.io;

import calc.model.Cell;
import calc.model.Column;
import calc.model.Row;
import calc.model.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import propertyset.PropertySet;

import xml.propertyset.PropertySetFormatter;

/**
 * Writer to write a sheet to an xml file.
 */

public final class SheetWriter extends SheetOrModuleWriter
{
	private String xml;

	public SheetWriter(Sheet sheet)
	{
		super(sheet);
	}

	public void run()
	{
		PropertySet propertyset = toPropertySet(sheet);
		PropertySetFormatter formatter = new PropertySetFormatter(propertyset);
		xml = formatter.getXML();
	}

	public String getXML()
	{
		return xml;
	}

	public void writeTo(File file) throws IOException
	{
		boolean wasdefault = false;
		// A null file means the default file in the user's home. That write does not mark the
		// sheet unchanged; only writing to a file the caller named does.
		if (file == null)
		{
			file = getDefaultFile();
			wasdefault = true;
		}
		FileOutputStream stream = new FileOutputStream(file);
		// Closing the writer also closes the underlying stream.
		try (OutputStreamWriter writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8))
		{
			writer.write(xml);
			writer.flush();
		}
		if (wasdefault)
			return;
		sheet.setUnchanged();
	}

	private static PropertySet toPropertySet(Sheet sheet)
	{
		PropertySet propertyset = new PropertySet();
		propertyset.setName("sheet");
		Collection<Cell> cells = sheet.getCells();
		for (Cell cell : cells)
			if (cell.hasFormula())
				propertyset.addChild(toPropertySet(cell));
		String program = sheet.getProgram();
		if (program != null)
			propertyset.addChild("program", program);
		Collection<lisp.module.Module> modules = sheet.getModules();
		String modulename = sheet.getModuleName();
		String modulecommentde = sheet.getModuleCommentDe();
		Collection<String> moduleexports = sheet.getModuleExports();
		for (lisp.module.Module module : modules)
			propertyset.addChild(toPropertySet(module));
		if (modulename != null)
			propertyset.addChild("module-name", modulename);
		if (modulecommentde != null)
			propertyset.addChild("module-description", modulecommentde);
		if (moduleexports != null)
			propertyset.addChild("module-exports", toString(moduleexports));
		return propertyset;
	}

	private static PropertySet toPropertySet(Cell cell)
	{
		Column column = cell.getColumn();
		Row row = cell.getRow();
		String formula = cell.getFormula();
		boolean locked = cell.isLocked();
		PropertySet propertyset = new PropertySet();
		propertyset.setName("cell");
		propertyset.addChild("column", column.getLabel());
		propertyset.addChild("row", row.getLabel());
		propertyset.addChild("formula", formula);
		if (locked)
			propertyset.addChild("locked", null);
		return propertyset;
	}

	/**
	 * Joins with single spaces, so [sin, cos] becomes "sin cos", which ModuleExportVisitor splits
	 * back; an empty collection gives an empty string.
	 */
	private static String toString(Collection<String> exports)
	{
		StringBuilder builder = new StringBuilder();
		for (String export : exports)
		{
			if (builder.length() > 0)
				builder.append(' ');
			builder.append(export);
		}
		return builder.toString();
	}

}
