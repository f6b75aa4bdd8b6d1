/*
 * Copies the module name, description and export list of a parsed sheet document into a Sheet.
 * enter descends into the sheet root and treats every other entry as a leaf, matching each by
 * name.
 */
package calc.io;

import calc.model.Sheet;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.StringTokenizer;

import propertyset.PropertySet;
import propertyset.Visitor;

/**
 * A {@link Visitor} to fetch exports from a sheet xml file.
 */

final class ModuleExportVisitor implements Visitor
{
	private final Sheet sheet;

	ModuleExportVisitor(Sheet sheet)
	{
		this.sheet = sheet;
	}

	@Override // Visitor
	public int enter(PropertySet propertyset)
	{
		if (propertyset.hasName("sheet"))
			return DEPTH_FIRST; // visit
		if (propertyset.hasName("module-name"))
			sheet.setModuleName(propertyset.getValue());
		if (propertyset.hasName("module-description"))
			sheet.setModuleCommentDe(propertyset.getValue());
		if (propertyset.hasName("module-exports"))
			sheet.setModuleExports(toCollection(propertyset.getValue()));
		return LEAF;
	}

	@Override // Visitor
	public void leave(PropertySet propertyset)
	{
	}

	/**
	 * Splits the space-joined export list written by SheetWriter. Runs of spaces yield no empty
	 * tokens, so "sin  cos" gives [sin, cos], and a null value gives an empty list.
	 */
	private static Collection<String> toCollection(String exports)
	{
		if (exports == null)
			return Collections.emptyList();
		StringTokenizer tokenizer = new StringTokenizer(exports, " ", false);
		LinkedList<String> collection = new LinkedList<String>();
		while (tokenizer.hasMoreTokens())
			collection.addLast(tokenizer.nextToken());
		return collection;
	}

}
