package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.Data.Table;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the order server's calls behind the drawer and the dashboard: the user's suppliers
 * with their customer numbers, the chosen one marked CURRENT, and whether price watches are kept
 * for them, which the report server does for each customer number with purchases (suppliers.tsv,
 * customers.tsv, purchases.tsv), the
 * supplier, customer number and assortment the session chooses (state "supplier", "cuno" and
 * "customer", "lst"), and the product groups of the chosen assortment (groups.tsv).
 */
final class DrawerCalls {

	static final String[] ELL_COLUMNS = { "LIF_ID", "LIF_NAME", "LKD_ID", "LFK_NR", "LKD_NAME", "CURRENT", "LFK_PIN",
			"ESP_ROWS" };

	static final String[] WGR_COLUMNS = { "WGR_ID", "WGR_CODE", "WGR_NAME", "LST_ID" };

	private final Data data;

	private DrawerCalls(Data data) {
		this.data = data;
	}

	static void register(StubServer server) {
		DrawerCalls c = new DrawerCalls(server.data);
		server.on("SUPPLIER/SELECT_ELL_LIST", (s, p) -> Table.toArray(ELL_COLUMNS, c.customers(s, null)));
		server.on("SUPPLIER/SET_SUPPLIER_BY_ID", c::setSupplier);
		server.on("CUSTOMER_SELLYORDER/SELECT_CUNO_BY_LFKNR", c::selectCustomer);
		server.on("SORTIMENT/SET_LST_BY_ID", c::setAssortment);
		server.on("SORTIMENT/SELECT_WGR_LIST", (s, p) -> Table.toArray(WGR_COLUMNS,
				c.data.table("groups").where("LST_ID", (String) s.state.get("lst"))));
	}

	private static String text(Object v) {
		return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString()
				: v == null ? null : v.toString().trim();
	}

	/** The user's customer numbers, of one supplier or of all, with the supplier's name. */
	private List<Row> customers(Session s, String lifId) {
		Table out = new Table(ELL_COLUMNS);
		for (Row r : data.table("customers").where("USERNAME", s.user.get("USERNAME")))
			if (lifId == null || lifId.equals(r.get("LIF_ID"))) {
				Row lif = data.table("suppliers").first("LIF_ID", r.get("LIF_ID"));
				out.add(r.get("LIF_ID"), lif != null ? lif.get("LIF_NAME") : "", r.get("LKD_ID"), r.get("LFK_NR"),
						r.get("LKD_NAME"), String.valueOf(r.get("LKD_ID").equals(s.state.get("cuno"))), r.get("LFK_PIN"),
						String.valueOf(!data.table("purchases").where("LKD_ID", r.get("LKD_ID")).isEmpty()));
			}
		return out.rows;
	}

	/**
	 * Chooses the supplier; for an unknown one (the app sends -101 when it knows none) the user's
	 * only supplier, or none when there are several.
	 */
	private Object setSupplier(Session s, Property p) throws Refusal {
		List<Row> all = customers(s, null);
		if (all.isEmpty())
			throw new Refusal("There is no supplier for this user.");
		String id = text(p.getValue());
		if (customers(s, id).isEmpty())
			id = customers(s, all.get(0).get("LIF_ID")).size() == all.size() ? all.get(0).get("LIF_ID") : null;
		s.state.put("supplier", id);
		s.state.remove("cuno");
		s.state.remove("customer");
		return id;
	}

	/**
	 * Chooses the customer number of the chosen supplier: the one with this number, else the only
	 * one; none when the supplier has several (the app then asks) or no supplier is chosen.
	 */
	private Object selectCustomer(Session s, Property p) {
		String lif = (String) s.state.get("supplier");
		List<Row> mine = lif == null ? new ArrayList<>() : customers(s, lif);
		List<Row> chosen = new ArrayList<>();
		for (Row r : mine)
			if (mine.size() == 1 || r.get("LFK_NR").equals(text(p.getValue())))
				chosen.add(r);
		if (!chosen.isEmpty()) {
			s.state.put("cuno", chosen.get(0).get("LKD_ID"));
			s.state.put("customer", chosen.get(0).get("LKD_ID"));
		}
		return Table.toArray(ELL_COLUMNS, chosen);
	}

	/** Chooses the assortment whose groups the catalogue shows; an unknown one gives the first. */
	private Object setAssortment(Session s, Property p) throws Refusal {
		List<Row> groups = data.table("groups").rows;
		if (groups.isEmpty())
			throw new Refusal("There is no assortment.");
		String id = text(p.getValue());
		if (data.table("groups").first("LST_ID", id) == null)
			id = groups.get(0).get("LST_ID");
		s.state.put("lst", id);
		return id;
	}
}
