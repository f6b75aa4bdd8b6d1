/*
 * Writes a module through a local: URL, reads it back, and checks that it is stored as name.xml in
 * the folder named by calc.local.modules. A missing module gives FileNotFoundException.
 */
package calc.io.streamhandler.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileURLConnectionTest
{
	@Test
	void localModuleIsWrittenAndReadInTheFolderTheSettingNames(@TempDir Path directory) throws Exception
	{
		// Java looks for the handler of the local protocol under this package prefix.
		System.setProperty("java.protocol.handler.pkgs", "calc.io.streamhandler");
		// The store subfolder does not exist yet, so writing must create it.
		System.setProperty("calc.local.modules", directory.resolve("store").toString());
		byte[] module = "<module><name>m</name></module>".getBytes(StandardCharsets.UTF_8);

		URLConnection output = new URL("local:m").openConnection();
		output.setDoOutput(true);
		try (OutputStream stream = output.getOutputStream())
		{
			stream.write(module);
		}
		try (InputStream stream = new URL("local:m").openConnection().getInputStream())
		{
			assertArrayEquals(module, stream.readAllBytes());
		}
		assertArrayEquals(module, java.nio.file.Files.readAllBytes(directory.resolve("store/m.xml")));
		assertThrows(FileNotFoundException.class, () -> new URL("local:n").openConnection().getInputStream());
	}
}
