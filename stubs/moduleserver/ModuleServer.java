import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the module server, which is not part of this project: the server that module
 * addresses https://HOST/module/pull.binary?name=NAME point at (ModuleSaveController builds
 * them, ModuleReader reads them). It serves over https with a self-signed certificate, which
 * the application accepts through SelfSignedTrustManager, and listens on loopback only.
 *
 * Run with the JDK alone, from the project folder:
 *
 *     java stubs/moduleserver/ModuleServer.java [port [folder]]
 *
 * (defaults: port 8443, folder stubs/moduleserver/store). The module stored under NAME is the
 * file NAME.xml of the folder; GET /module/pull.binary?name=NAME answers it. On first start the
 * certificate is made with the JDK's keytool into the folder's server.p12.
 *
 * POST /module/login.binary with the form email=E&password=P logs in with any non-empty pair and
 * sets the cookie session=ID; POST /module/push.binary?name=NAME with that cookie stores the body
 * as the module NAME (401 without a login).
 *
 * Further requests are further contexts in main, each a method like pull.
 */
public final class ModuleServer
{
	private static final char[] PASSWORD = "changeit".toCharArray();

	private final File folder;

	private final Set<String> sessions = new HashSet<String>();

	private ModuleServer(File folder)
	{
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		File folder = new File(args.length > 1 ? args[1] : "stubs/moduleserver/store");
		folder.mkdirs();
		ModuleServer moduleserver = new ModuleServer(folder);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(moduleserver.createSSLContext()));
		server.createContext("/module/pull.binary", moduleserver::pull);
		server.createContext("/module/login.binary", moduleserver::login);
		server.createContext("/module/push.binary", moduleserver::push);
		server.start();
		System.out.println("module server on https://localhost:" + port + "/module/pull.binary?name=NAME serving " + folder.getAbsolutePath());
	}

	private SSLContext createSSLContext() throws Exception
	{
		File keystorefile = new File(folder, "server.p12");
		if (!keystorefile.exists())
		{
			String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
			Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystorefile.getPath(), "-storetype", "PKCS12",
				"-storepass", new String(PASSWORD), "-alias", "server", "-keyalg", "RSA", "-validity", "3650",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1").inheritIO().start();
			if (process.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (FileInputStream stream = new FileInputStream(keystorefile))
		{
			keystore.load(stream, PASSWORD);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keystore, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * GET /module/pull.binary?name=NAME: the stored module, or 404.
	 */
	private void pull(HttpExchange exchange) throws IOException
	{
		String name = getParameter(exchange, "name");
		File file = name == null ? null : new File(folder, new File(name).getName() + ".xml");
		if (file == null || !file.isFile())
		{
			answer(exchange, 404, "no module " + name);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		answer(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	/**
	 * POST /module/login.binary: any non-empty e-mail address and password start a session.
	 */
	private void login(HttpExchange exchange) throws IOException
	{
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String email = getParameter(form, "email");
		String password = getParameter(form, "password");
		if (email == null || email.isEmpty() || password == null || password.isEmpty())
		{
			answer(exchange, 401, "e-mail address and password needed");
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		exchange.getResponseHeaders().set("Set-Cookie", "session=" + session + "; Path=/");
		answer(exchange, 200, "logged in");
	}

	/**
	 * POST /module/push.binary?name=NAME with the session cookie: stores the module.
	 */
	private void push(HttpExchange exchange) throws IOException
	{
		String name = getParameter(exchange, "name");
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replaceAll(".*session=([^;]*).*", "$1");
		if (!sessions.contains(session) || name == null)
		{
			answer(exchange, 401, "not logged in, or no name");
			return;
		}
		Files.write(new File(folder, new File(name).getName() + ".xml").toPath(), exchange.getRequestBody().readAllBytes());
		answer(exchange, 200, "stored " + name);
	}

	private static String getParameter(HttpExchange exchange, String name)
	{
		return getParameter(exchange.getRequestURI().getRawQuery(), name);
	}

	private static String getParameter(String query, String name)
	{
		if (query == null)
			return null;
		for (String pair : query.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return null;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException
	{
		answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream stream = exchange.getResponseBody())
		{
			stream.write(body);
		}
	}
}
