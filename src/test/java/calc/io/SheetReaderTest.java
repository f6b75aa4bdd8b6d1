/*
 * Round-trips sheets through SheetWriter and SheetReader. A sheet using every element is written,
 * read into a new sheet and written again, and the two XML texts must be equal. A module file
 * given in place of a sheet must make reading fail and leave the target sheet unchanged.
 */
package calc.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.model.Cell;
import calc.model.Sheet;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lisp.module.ModuleDependency;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import propertyset.VisitorException;

import xml.propertyset.PropertySetParser;

class SheetReaderTest
{
	/**
	 * The writer must run before it writes the file; its XML text is returned so two writes can be
	 * compared.
	 */
	private static String write(Sheet sheet, File file) throws Exception
	{
		SheetWriter writer = new SheetWriter(sheet);
		writer.run();
		writer.writeTo(file);
		return writer.getXML();
	}

	@Test
	void writtenSheetReadsBackWithEveryElement(@TempDir Path directory) throws Exception
	{
		Sheet sheet = new Sheet();
		sheet.findCell("A", 1).setFormula("42", 0);
		Cell locked = sheet.findCell("B", 2);
		// Quotes, angle brackets and an ampersand must be escaped when written and restored when
		// read.
		locked.setFormula("(concat \"<a> & 'b'\" A1)", 0);
		locked.setLocked(true);
		sheet.setProgram("(setq sq (lambda (x) (times x x)))");
		ModuleDependency dependency = new ModuleDependency("base", 1, new URI("local:base"), null);
		sheet.setModules(List.of(new lisp.module.Module("mathx", 3, new URI("https://localhost/module/pull.binary?name=mathx"), "Mathe", "Math",
			new ArrayList<String>(List.of("sq", "cube")), "(setq cube (lambda (x) (times x x x)))", new ArrayList<ModuleDependency>(List.of(dependency)))));
		sheet.setModuleName("mysheet");
		sheet.setModuleCommentDe("Beschreibung");
		sheet.setModuleExports(List.of("sq", "cube"));
		File file = directory.resolve("a.sheet.xml").toFile();
		String xml = write(sheet, file);

		Sheet read = new Sheet();
		new SheetReader(read).readFrom(file);

		// Equal XML from both sheets shows nothing was lost or altered on the way.
		assertEquals(xml, write(read, directory.resolve("b.sheet.xml").toFile()));
		assertEquals("(concat \"<a> & 'b'\" A1)", read.findCell("B", 2).getFormula());
		assertTrue(read.findCell("B", 2).isLocked());
		assertEquals(1, read.getModules().iterator().next().getDependencies().size());
		// Also checks that the property-set parser accepts an unquoted attribute value.
		assertEquals("4", new PropertySetParser("<a x=\"3\" z=4>v</a>").getPropertySet().getAttribute("z"));
	}

	@Test
	void fileThatIsNoSheetLeavesTheSheetAsItWas(@TempDir Path directory) throws Exception
	{
		Sheet sheet = new Sheet();
		sheet.findCell("A", 1).setFormula("42", 0);
		File file = directory.resolve("m.xml").toFile();
		Files.writeString(file.toPath(), "<module><name>m</name><version>1</version></module>");

		// A module root is not a sheet, so reading throws before the sheet is altered.
		assertThrows(VisitorException.class, () -> new SheetReader(sheet).readFrom(file));
		assertEquals("42", sheet.findCell("A", 1).getFormula());
	}
}
