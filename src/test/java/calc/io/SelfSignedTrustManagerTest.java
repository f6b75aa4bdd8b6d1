/*
 * Starts an HTTPS server on a loopback port with a freshly generated self-signed key. It connects
 * through a TLS context whose only trust manager is SelfSignedTrustManager. Connecting by the host
 * name in the certificate succeeds, while reaching the same server by IP address fails the
 * handshake.
 */
package calc.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelfSignedTrustManagerTest
{
	@Test
	void selfSignedCertificateIsTrustedOnlyForTheHostItNames(@TempDir Path directory) throws Exception
	{
		File file = directory.resolve("server.p12").toFile();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		// The running JDK's keytool writes a PKCS12 key pair whose certificate names localhost,
		// both as common name and as DNS alternative name; exit status 0 means it succeeded.
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
			"-storepass", "secret", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost")
			.start().waitFor());
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (FileInputStream stream = new FileInputStream(file))
		{
			keystore.load(stream, "secret".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keystore, "secret".toCharArray());
		SSLContext servercontext = SSLContext.getInstance("TLS");
		servercontext.init(keys.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, which is read back below.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(servercontext));
		server.createContext("/", exchange -> {
			// Status 204 with length -1 sends no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers and random source take the defaults; only the trust manager is
			// replaced.
			context.init(null, new TrustManager[] { new SelfSignedTrustManager() }, null);
			int port = server.getAddress().getPort();
			HttpsURLConnection named = (HttpsURLConnection) new URL("https://localhost:" + port + "/").openConnection();
			named.setSSLSocketFactory(context.getSocketFactory());
			assertEquals(204, named.getResponseCode());
			HttpsURLConnection other = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
			other.setSSLSocketFactory(context.getSocketFactory());
			assertThrows(SSLHandshakeException.class, other::getResponseCode);
		}
		finally
		{
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}
}
