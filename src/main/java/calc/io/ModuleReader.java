/*
 * Fetches a module document from a URI and turns it into one Module. readFrom opens a connection,
 * sends any cookie kept from an earlier response, parses the UTF-8 body, keeps a new Set-Cookie
 * value and runs a ModuleVisitor over the result. The cookie field is the only state carried
 * between calls on one instance.
 */
package calc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import propertyset.ObjectStructure;
import propertyset.PropertySet;
import propertyset.VisitorException;

import xml.propertyset.PropertySetParser;

/**
 * Reader to read a module from a URI, using an XML file.
 */

public final class ModuleReader
{
	private String cookie;

	public ModuleReader()
	{
	}

	public lisp.module.Module readFrom(URI uri) throws IOException, VisitorException
	{
		URL url = uri.toURL();
		URLConnection connection = url.openConnection();
		// Request headers must be set before getInputStream connects, so the cookie is restored
		// first.
		restoreCookie(connection);
		PropertySetParser parser = createParser(connection);
		saveCookie(connection);
		return parseModule(parser);
	}

	private void restoreCookie(URLConnection connection)
	{
		if (cookie == null)
			return;
		connection.setRequestProperty("Cookie", cookie);
	}

	private PropertySetParser createParser(URLConnection connection) throws IOException
	{
		try (final InputStream stream = connection.getInputStream())
		{
			InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
			return new PropertySetParser(reader);
		}
	}

	private void saveCookie(URLConnection connection)
	{
		// The cookie is replaced only when the response sends one, so an earlier cookie survives
		// responses without Set-Cookie.
		String cookie = connection.getHeaderField("Set-Cookie");
		if (cookie != null)
			this.cookie = cookie;
	}

	private lisp.module.Module parseModule(PropertySetParser parser) throws VisitorException
	{
		PropertySet propertyset = parser.getPropertySet();
		ModuleVisitor visitor = new ModuleVisitor();
		ObjectStructure structure = new ObjectStructure(propertyset);
		structure.traverseWith(visitor);
		// getModule fails unless the document holds exactly one module.
		return visitor.getModule();
	}

}
