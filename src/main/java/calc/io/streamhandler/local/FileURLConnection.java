package calc.io.streamhandler.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads and writes the module local:NAME as the file NAME.xml in the local module folder: the
 * folder the system property calc.local.modules names, by default .sheet-modules in the user's
 * home.
 */
final class
FileURLConnection
extends
URLConnection
{
	static final String
	DIRECTORY_PROPERTY = "calc.local.modules";

	private final File
	file;

	FileURLConnection(
		final URL resourcelocation)
	{
		super(resourcelocation);

		final String
		home = System.getProperty("user.home");

		final String
		directory = System.getProperty(DIRECTORY_PROPERTY, new File(home, ".sheet-modules").getPath());

		file = new File(directory, resourcelocation.getPath() + ".xml");
	}

	@Override
	public void
	connect()
	{
		connected = true;
	}

	@Override
	public InputStream
	getInputStream()
	throws
	IOException
	{
		connect();

		return new FileInputStream(file);
	}

	/**
	 * Creates the folder if needed and replaces the module file.
	 */
	@Override
	public OutputStream
	getOutputStream()
	throws
	IOException
	{
		connect();

		file.getParentFile().mkdirs();

		return new FileOutputStream(file);
	}
}
