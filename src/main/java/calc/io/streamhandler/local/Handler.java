/*
 * Resolves URLs handled by this stream handler by opening a FileURLConnection for the given
 * location.
 */
package calc.io.streamhandler.local;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class
Handler
extends
URLStreamHandler
{
	@Override
	protected URLConnection
	openConnection(
		final URL resourcelocation)
	{
		return new FileURLConnection(resourcelocation);
	}
}
