package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import dorviria.selly.transfer.Container;
import dorviria.selly.transfer.Property;

/**
 * Stand-in for the back-end servers of the app (order, product information, report) and the
 * picture server, all at one local address. It answers the Containers the app POSTs, Java
 * serialized, by computing each answer from the data files in stubs/server/data and from its
 * state in memory. Start: StubServer [port] [data folder].
 */
public final class StubServer {

	/** One remote call "REMOTE_OBJECT/PARAM": computes the answer put into the Property's value. */
	public interface Call {
		Object answer(Session session, Property request) throws Refusal;
	}

	/** A refusal by the server: its message goes back as the Container's error message. */
	public static final class Refusal extends Exception {
		public Refusal(String message) {
			super(message);
		}
	}

	public final Data data;

	private final HttpServer http;

	private final Map<String, Call> calls = new HashMap<>();

	/** Calls answered without a logged-in user. */
	private final Set<String> open = new HashSet<>();

	private final Map<String, Session> sessions = new HashMap<>();

	private StubServer(int port, File dataDir) throws IOException {
		data = new Data(dataDir);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		CoreCalls.register(this);
		ServiceCalls.register(this);
		SearchCalls.register(this);
		AboCalls.register(this);
		DrawerCalls.register(this);
		OrderCalls.register(this);
		ListCalls.register(this);
		http.start();
	}

	public static StubServer start(int port, File dataDir) throws IOException {
		return new StubServer(port, dataDir);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StubServer server = start(port, dir);
		System.out.println("Stub server listening at " + server.url());
	}

	public void stop() {
		http.stop(0);
	}

	/** The address of this server, as the app is pointed at it. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Registers a call that needs a logged-in user. */
	public void on(String name, Call call) {
		calls.put(name, call);
	}

	/** Registers a call that is answered in any session. */
	public void onOpen(String name, Call call) {
		calls.put(name, call);
		open.add(name);
	}

	/** Serves GET requests below the path (pictures and the like). */
	public void onGet(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Container request;
			try (InputStream in = exchange.getRequestBody(); ObjectInputStream oin = new ObjectInputStream(in)) {
				request = (Container) oin.readObject();
			} catch (ClassNotFoundException e) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			Container reply;
			synchronized (this) {
				Session session = session(request.getSessionid(), exchange.getRequestHeaders().getFirst("Cookie"));
				exchange.getResponseHeaders().add("Set-Cookie", "STUBSESSION=" + session.id + "; Path=/");
				reply = answer(session, request);
			}
			byte[] body;
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
				out.writeObject(reply);
			}
			body = buf.toByteArray();
			exchange.getResponseHeaders().add("Content-Type", "application/x-java-serialized-object");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private Session session(String id, String cookie) {
		if (id == null && cookie != null && cookie.startsWith("STUBSESSION="))
			id = cookie.substring("STUBSESSION=".length());
		Session s = id != null ? sessions.get(id) : null;
		if (s == null) {
			s = new Session(this, UUID.randomUUID().toString());
			sessions.put(s.id, s);
		}
		return s;
	}

	private Container answer(Session session, Container request) {
		Container reply = new Container();
		reply.setSessionid(session.id);
		String ucid = request.getUCID();
		if (ucid == null) {
			ucid = UUID.randomUUID().toString();
			reply.setUCID(ucid, java.util.Base64.getEncoder().encodeToString(ucid.getBytes()));
		}
		Property[] requests = request.getRequestArray();
		if (requests == null)
			return reply;
		for (Property p : requests) {
			String name = p.getRemoteObjectReference() + "/" + p.getParam();
			Call call = calls.get(name);
			try {
				if (call == null)
					throw new Refusal("Unknown call " + name);
				if (session.user == null && !open.contains(name))
					throw new Refusal("SESSION_INVALIDATED Please log in again.");
				p.setValue(call.answer(session, p));
			} catch (Refusal r) {
				setErrorMsg(reply, r.getMessage());
				return reply;
			}
			reply.addResponseElement(new Property[] { p });
		}
		return reply;
	}

	private static void setErrorMsg(Container c, String message) {
		try {
			Field f = Container.class.getDeclaredField("errorMsg");
			f.setAccessible(true);
			f.set(c, message);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
