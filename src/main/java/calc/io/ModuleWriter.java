package calc.io;

import calc.model.Sheet;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;

import lisp.module.ModuleDependency;

import propertyset.PropertySet;

import xml.propertyset.PropertySetFormatter;

/**
 * Writer to write the program of a sheet as a module to an xml file at a URL: the module has the
 * sheet's module name, description and exports, its program as body and its modules as
 * dependencies.
 */

public final class ModuleWriter extends SheetOrModuleWriter
{
	/**
	 * The sheet keeps no module version, so every module it saves has this one.
	 */
	private static final int VERSION = 1;

	private final URI uri;

	private String xml;

	private String cookie;

	public ModuleWriter(Sheet sheet, URI uri)
	{
		super(sheet);
		this.uri = uri;
	}

	public void run()
	{
		Collection<ModuleDependency> dependencies = new ArrayList<ModuleDependency>();
		for (lisp.module.Module module : sheet.getModules())
			dependencies.add(new ModuleDependency(module.getName(), module.getVersion(), module.getURI(), module));
		lisp.module.Module module = new lisp.module.Module(sheet.getModuleName(), VERSION, uri, sheet.getModuleCommentDe(), null, sheet.getModuleExports(), sheet.getProgram(), dependencies);
		PropertySet propertyset = toPropertySet(module);
		PropertySetFormatter formatter = new PropertySetFormatter(propertyset);
		xml = formatter.getXML();
	}

	public String getXML()
	{
		return xml;
	}

	/**
	 * Logs in to a module server with the form fields email and password, and keeps the session
	 * cookie the server sets for the later writes.
	 */
	public void login(URL url, String emailaddress, String password) throws IOException
	{
		URLConnection connection = url.openConnection();
		send(connection, "email=" + URLEncoder.encode(emailaddress, StandardCharsets.UTF_8) + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
		cookie = connection.getHeaderField("Set-Cookie");
	}

	/**
	 * Writes the module: for a local: URL to the local module folder, for an http(s): URL to a
	 * module server, with the session cookie of the login.
	 */
	public void writeTo(URL url) throws IOException
	{
		URLConnection connection = url.openConnection();
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		send(connection, xml);
	}

	private static void send(URLConnection connection, String text) throws IOException
	{
		connection.setDoOutput(true);
		try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8))
		{
			writer.write(text);
			writer.flush();
		}
		// Reading the answer of a server throws an IOException if it refused the request.
		if (connection instanceof HttpURLConnection)
			connection.getInputStream().close();
	}

}
