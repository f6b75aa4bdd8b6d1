package calc.io;

import calc.model.Sheet;

import java.io.File;

/**
 * Base class for a reader or writer.
 */

class SheetReaderOrWriter
{
	protected final Sheet sheet;

	SheetReaderOrWriter(Sheet sheet)
	{
		this.sheet = sheet;
	}

	static File getDefaultFile()
	{
		String home = System.getProperty("user.home");
		return new File(home, ".sheet.xml");
	}

}
