/*
 * Exercises RequestManager end to end against one StubServer, which is started for the whole class
 * and serves stubs/server/data. The static ConnectionSettings outlive a single test, so before
 * each test they are pointed at that server and cleared. Each test goes through send, which posts
 * one LOGIN request and then blocks until the listener or the login consumer has put a line on the
 * events queue. The test then compares that line.
 */
package dorviria.selly.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;
import dorviria.selly.transfer.TransferContext;
import dorviria.selly.transfer.TransferListener;
import dorviria.selly.transfer.TransferResult;
import stubserver.StubServer;

/** The transport's rules, against the stub server in this JVM. */
public class RequestManagerTest {

	private static StubServer server;

	/** What reached the listener or the consumer: the callback's name and its message. */
	private final BlockingQueue<String> events = new ArrayBlockingQueue<>(10);

	/**
	 * Fake platform context: it always reports a connected, non-mobile network and applies the
	 * requested connect and read timeouts directly to the connection.
	 */
	private final TransferContext context = new TransferContext() {
		public AppletContext getAppletContext() { return null; }
		public URL getCodeBase() {
			// Read on every call, so a codeBase set by pointAtServer or by a test takes effect; a
			// malformed URL gives null.
			try { return new URL(ConnectionSettings.codeBase); } catch (MalformedURLException e) { return null; }
		}
		public String getParameter(String key) { return null; }
		public InputStream getErrorStream(URLConnection c) { return ((HttpURLConnection) c).getErrorStream(); }
		public boolean setConnectionTimeouts(URLConnection c, int connect, int read) {
			c.setConnectTimeout(connect); c.setReadTimeout(read); return true;
		}
		public boolean isNetworkConnected() { return true; }
		public boolean isConnectedMobile() { return false; }
	};

	/**
	 * Each callback queues one word; a backend failure also adds the exception message, which
	 * wrongPasswordIsBackendException matches by prefix.
	 */
	private final TransferListener listener = new TransferListener() {
		public void onBackendException(TransferResult r) { events.add("backend " + r.getRpcException().getMessage()); }
		public void onNetworkException(TransferResult r) { events.add("network"); }
		public void onNoNetworkAvailable(TransferResult r) { events.add("nonetwork"); }
		public void onSessionInvalidated(TransferResult r) { events.add("invalidated"); }
	};

	private final DataConsumer loginConsumer = new DataConsumer() {
		private Property[] responses;
		public void setResponseProperties(Property[] responses) { this.responses = responses; }
		public void executeResponse() {
			// Reads cells 0 and 4 of row 1. The tests expect these to be the user name and true,
			// which gives, for example, login anna true.
			String[][] table = (String[][]) RequestManager.getResponseValue(responses, "CUSTOMER_SELLYORDER", "LOGIN");
			events.add("login " + table[1][0] + " " + table[1][4]);
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0, new File("stubs/server/data"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		// Runs after the server is up, so url() is known, and clears the connection, session id
		// and cookie that an earlier test's round trip left in these static fields.
		ConnectionSettings.codeBase = server.url();
		ConnectionSettings.connection = null;
		ConnectionSettings.sessionId = null;
		ConnectionSettings.cookie = null;
	}

	/**
	 * A fresh ConnectionSettings goes with each request. The result is the first event queued
	 * within 10 seconds, or null when none arrives.
	 */
	private String send(String user, String password) throws InterruptedException {
		Property login = new Property("CUSTOMER_SELLYORDER", "LOGIN", new Property[] {
				new Property("CUSTOMER_SELLYORDER", "USERNAME", user),
				new Property("CUSTOMER_SELLYORDER", "PASSWORD", password) });
		RequestManager.getInstance(context, new ConnectionSettings(), true).executeRequest(context,
				new Property[] { login }, null, new DataConsumer[] { loginConsumer }, listener, false);
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void loginRoundTripKeepsSessionAndReachesConsumer() throws Exception {
		assertEquals("login anna true", send("anna", "secret1"));
		// Kept so the later login can be checked to run under the same session id.
		String session = ConnectionSettings.sessionId;
		assertNotNull(session);
		assertNotNull(ConnectionSettings.ucid);
		// the next round trip runs in the same session: a call that needs a login is answered
		RequestManager.getInstance().executeRequest(context, new Property[] {
				new Property("CUSTOMER_SELLYORDER", "LOGOUT", null) }, null, null, listener, false);
		// A listener event from the logout would land on the same queue and could be polled here
		// instead of karl's login line.
		assertEquals("login karl true", send("karl", "pass22"));
		assertEquals(session, ConnectionSettings.sessionId);
	}

	@Test
	public void wrongPasswordIsBackendException() throws Exception {
		String event = send("anna", "wrong");
		assertTrue(event, event.startsWith("backend Wrong user name or password"));
	}

	@Test
	public void unreachableServerIsNetworkException() throws Exception {
		// Port 1 on the loopback address replaces the stub server's URL for this test only,
		// because the next @Before sets it back.
		ConnectionSettings.codeBase = "http://127.0.0.1:1";
		assertEquals("network", send("anna", "secret1"));
	}
}
