package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * One client session of the stub server: its logged-in user (null before login) and what the
 * calls of the session have chosen (supplier, customer number, list, ...).
 */
public final class Session {

	public final StubServer server;

	public final String id;

	/** The user's row of users.tsv, or the guest account's; null when nobody is logged in. */
	public Data.Row user;

	/** Session state by name, set and read by the calls of each area. */
	public final Map<String, Object> state = new HashMap<>();

	Session(StubServer server, String id) {
		this.server = server;
		this.id = id;
	}
}
