/*
 * Keeps the process-wide connection state in static fields and performs one POST per exchange. The
 * request Container is Java-serialized into the body, sent with the stored cookie, and the
 * serialized reply Container is read back. RequestManager reads the session and client ids from
 * here before each exchange and writes back whatever the reply carries.
 */
package dorviria.selly.a.a;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import dorviria.selly.transfer.Container;
import dorviria.selly.transfer.RpcClient;
import dorviria.selly.transfer.TransferContext;

/**
 * The connection state of this process (server address, session, cookie, client id) and the HTTP
 * wire that carries serialized Containers to the server.
 */
public class ConnectionSettings implements RpcClient {

	/** Base URL of the server this process talks to. */
	public static String codeBase;

	public static String sessionId;

	public static String cookie;

	/** Client id the server gave, plain and base64. */
	public static String ucid;

	public static String ucid64;

	/** "width=W,height=H" of the device screen. */
	public static String screenSize;

	/** The endpoint in use; set to null to have it built again from codeBase. */
	public static URL connection;

	/**
	 * Where RequestManager prints consumer failures when the context is not an AppController.
	 */
	public static PrintStream errorLog = System.err;

	@Override
	public Container exchange(TransferContext context, Container request) throws IOException {
		// The endpoint is resolved through the context once and then reused until connection is
		// cleared, for example by RequestManager.dismiss.
		URL endpoint = connection;
		if (endpoint == null) {
			endpoint = context.getCodeBase();
			if (endpoint == null)
				throw new IOException("No server address: " + codeBase);
			connection = endpoint;
		}
		HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();
		context.setConnectionTimeouts(conn, 15000, 60000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		if (cookie != null)
			conn.setRequestProperty("Cookie", cookie);
		// Closing the stream flushes the buffered object before getResponseCode reads the reply.
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(conn.getOutputStream()))) {
			out.writeObject(request);
		}
		int status = conn.getResponseCode();
		// Any status other than 200 fails with the server's error text, or with no text when there
		// is no error stream.
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + status + " " + readText(context.getErrorStream(conn)));
		List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
		if (cookies != null && !cookies.isEmpty())
			cookie = cookies.get(0).split(";", 2)[0];
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(conn.getInputStream()))) {
			return (Container) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null)
			return "";
		try (InputStream s = in) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = s.read(buf)) > 0;)
				b.write(buf, 0, n);
			return b.toString("UTF-8");
		}
	}
}
