package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the order server's session calls: login by password, by the secret it gave
 * (ENCRYPTEDPWD) or as a device's guest, logout, and the environment sent before a login.
 * Users are in users.tsv; failed trials and lockouts, guests and sessions live in memory.
 */
final class CoreCalls {

	static final String[] LOGIN_COLUMNS = { "USERNAME", "SECRET", "PER_FIRST", "PER_LAST", "ACCESS",
			"TRIALS_EXCEEDED", "PRINS_HOST", "REPORT_HOST", "VERSION_CODE_RECOMMENDED" };

	private final StubServer server;

	private final Map<String, int[]> failedTrials = new HashMap<>();

	private final Map<String, Long> lockedUntil = new HashMap<>();

	private CoreCalls(StubServer server) {
		this.server = server;
	}

	static void register(StubServer server) {
		CoreCalls c = new CoreCalls(server);
		server.onOpen("CUSTOMER_SELLYORDER/LOGOUT", (s, p) -> {
			s.user = null;
			s.state.clear();
			return null;
		});
		server.onOpen("ENVIRONMENT/ENV_PRELOAD4CTX", (s, p) -> {
			s.state.put("environment", p.getValue());
			return null;
		});
		server.onOpen("E_BSK_TV/BAT4BSK_SET_BAT_T_ORDER", (s, p) -> {
			s.state.put("basket.type", "ORDER");
			return null;
		});
		server.onOpen("CUSTOMER_SELLYORDER/LOGIN", c::login);
	}

	/** The secret the server hands out for a user and later takes as ENCRYPTEDPWD. */
	static String secret(Row user) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(
					(user.get("USERNAME") + ":" + user.get("PASSWORD")).getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d)
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object login(Session s, Property p) throws Refusal {
		Map<String, Object> args = new HashMap<>();
		if (p.getValue() instanceof Property[])
			for (Property a : (Property[]) p.getValue())
				args.put(String.valueOf(a.getParam()), a.getValue());
		Data.Table users = server.data.table("users");
		String name = (String) args.get("USERNAME");
		String serial = (String) args.get("UUID_SERIAL");
		Row user;
		if ((name == null || name.isEmpty()) && serial != null) {
			user = guest(users, serial, (String) args.get("UUID_USR"), (String) args.get("UUID_PWD"));
		} else {
			if (name == null || name.trim().isEmpty())
				throw new Refusal("Please enter your user name.");
			name = name.trim();
			Long until = lockedUntil.get(name);
			if (until != null && until > System.currentTimeMillis())
				return answer(null, false, true);
			lockedUntil.remove(name);
			user = users.first("USERNAME", name);
			String pwd = (String) args.get("PASSWORD");
			String enc = (String) args.get("ENCRYPTEDPWD");
			boolean ok = user != null && user.get("GUEST_SERIAL").isEmpty()
					&& (pwd != null ? pwd.equals(user.get("PASSWORD")) : secret(user).equals(enc));
			if (!ok) {
				int[] n = failedTrials.computeIfAbsent(name, k -> new int[1]);
				int max = Integer.parseInt(setting("login.max.trials"));
				if (++n[0] >= max) {
					n[0] = 0;
					lockedUntil.put(name, System.currentTimeMillis() + 1000L * Integer.parseInt(setting("login.lock.seconds")));
					return answer(null, false, true);
				}
				throw new Refusal("Wrong user name or password (" + n[0] + " of " + max + " trials).");
			}
			failedTrials.remove(name);
		}
		s.user = user;
		return answer(user, true, false);
	}

	/** The device's guest account: the one it names when known, else a new one. */
	private Row guest(Data.Table users, String serial, String usr, String pwd) {
		Row known = usr != null ? users.first("USERNAME", usr) : null;
		if (known != null && serial.equals(known.get("GUEST_SERIAL")) && secret(known).equals(pwd))
			return known;
		int n = users.rows.size() + 1;
		Row g = users.add("guest" + n, UUID.randomUUID().toString());
		g.set("PER_FIRST", "Guest");
		g.set("PER_LAST", String.valueOf(n));
		g.set("GUEST_SERIAL", serial);
		return g;
	}

	private String setting(String name) {
		return server.data.table("settings").first("NAME", name).get("VALUE");
	}

	private String[][] answer(Row user, boolean access, boolean trialsExceeded) {
		String[] row = new String[LOGIN_COLUMNS.length];
		row[0] = user != null ? user.get("USERNAME") : "";
		row[1] = user != null ? secret(user) : "";
		row[2] = user != null ? user.get("PER_FIRST") : "";
		row[3] = user != null ? user.get("PER_LAST") : "";
		row[4] = String.valueOf(access);
		row[5] = String.valueOf(trialsExceeded);
		row[6] = server.url();
		row[7] = server.url();
		row[8] = setting("version.code.recommended");
		return new String[][] { LOGIN_COLUMNS.clone(), row };
	}
}
