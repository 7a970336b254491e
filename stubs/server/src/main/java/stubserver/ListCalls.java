package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.Data.Table;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the order server's list calls: each user's own lists (ekl0.tsv, entries in
 * ekp0.tsv) and the suppliers' shopping lists per customer number (ekl.tsv, entries in ekp.tsv).
 * The session keeps the list mode (own lists or shopping lists), the active list of each, and the
 * customer number (state "cuno", chosen with DrawerCalls or SET_CUNO_BY_ID) whose shopping lists
 * show and whose open basket (baskets.tsv, positions.tsv) a list is copied into.
 */
final class ListCalls {

	static final String MODE_EKL0 = "MODE_EKL0_SELLYMOBILE";

	static final String[] EKL_COLUMNS = { "EKL_ID", "EKL_NAME", "SORT", "ACTIVE", "LIF_ID", "LKD_ID", "LIF_NAME",
			"EKP_COUNT" };

	static final String[] EKP_COLUMNS = { "EKP_ID", "EKL_ID", "EKP_MENGE", "SORT", "EXCLUDED", "WST_ID", "LIF_ID",
			"WST_BSTNR", "WST_NAME", "WST_PAKE", "WST_PAKI", "WST_PRSE", "WRG_ID", "VLS_ID", "VST_ID", "PRD_ID", "WGR_NAME" };

	private final Data data;

	private ListCalls(Data data) {
		this.data = data;
	}

	static void register(StubServer server) {
		ListCalls c = new ListCalls(server.data);
		server.on("ENVIRONMENT/TOGGLE_EKLMODE_MOBILE", (s, p) -> {
			s.state.put("eklmode", String.valueOf(p.getValue()));
			return p.getValue();
		});
		server.on("EKL/SET_EKL_BY_ID", c::setById);
		server.on("EKL/SET_EKL_BY_POS", (s, p) -> c.activate(s, ((int[]) p.getValue())[0]));
		server.on("EKL/SELECT_EKL_LIST", (s, p) -> c.listTable(s));
		server.on("EKL/SELECT_EKP_LIST", (s, p) -> c.entryTable(s));
		server.on("EKL/EKL0_DML", c::ekl0Dml);
		server.on("EKL/EKP0_DML", c::ekp0Dml);
		server.on("EKL/CREATE_EKL04MOBILE_IFEMPTY", c::createIfEmpty);
		server.on("EKL/COPY_TO_ORDER", c::copyToOrder);
		server.on("CUSTOMER_SELLYORDER/SET_CUNO_BY_ID", c::setCustomer);
	}

	private static boolean own(Session s) {
		return MODE_EKL0.equals(s.state.getOrDefault("eklmode", MODE_EKL0));
	}

	private static String text(Object id) {
		return id instanceof BigDecimal ? ((BigDecimal) id).stripTrailingZeros().toPlainString() : String.valueOf(id);
	}

	private static boolean has(Table t, String column) {
		return Arrays.asList(t.columns).contains(column);
	}

	private static Comparator<Row> bySort(String id) {
		return Comparator.comparingLong((Row r) -> Long.parseLong(r.get("SORT"))).thenComparingLong(r -> Long.parseLong(r.get(id)));
	}

	private static String nextId(Table t, String column) {
		long max = 0;
		for (Row r : t.rows)
			max = Math.max(max, Long.parseLong(r.get(column)));
		return String.valueOf(max + 1);
	}

	/** The lists of the mode: the user's own, or the shopping lists of the chosen customer number. */
	private List<Row> lists(Session s, boolean own) {
		List<Row> rows = own ? data.table("ekl0").where("USERNAME", s.user.get("USERNAME"))
				: data.table("ekl").where("LKD_ID", (String) s.state.get("cuno"));
		rows.sort(bySort("EKL_ID"));
		return rows;
	}

	/** The active list of the mode, or null. */
	private Row active(Session s, boolean own) {
		Object id = s.state.get(own ? "ekl0" : "ekl");
		for (Row r : lists(s, own))
			if (r.get("EKL_ID").equals(id))
				return r;
		return null;
	}

	/**
	 * Activates a list; in shopping list mode one of another customer number gives the first, and
	 * so does id 0 (no list known, as the price statistics name it before they name one).
	 */
	private Object setById(Session s, Property p) throws Refusal {
		String id = text(p.getValue());
		for (Row r : lists(s, own(s)))
			if (r.get("EKL_ID").equals(id)) {
				s.state.put(own(s) ? "ekl0" : "ekl", id);
				return id;
			}
		if (own(s) && !"0".equals(id))
			throw new Refusal("The list " + id + " does not exist.");
		return activate(s, 0);
	}

	/** Activates the list at the position (by sort); none when there is none. */
	private Object activate(Session s, int pos) {
		List<Row> rows = lists(s, own(s));
		String id = pos < rows.size() ? rows.get(pos).get("EKL_ID") : null;
		s.state.put(own(s) ? "ekl0" : "ekl", id);
		return id;
	}

	private String[][] listTable(Session s) {
		boolean own = own(s);
		Row active = active(s, own);
		List<String[]> out = new ArrayList<>();
		out.add(EKL_COLUMNS.clone());
		for (Row r : lists(s, own)) {
			Row lkd = own ? null : data.table("customers").first("LKD_ID", r.get("LKD_ID"));
			Row lif = lkd == null ? null : data.table("suppliers").first("LIF_ID", lkd.get("LIF_ID"));
			out.add(new String[] { r.get("EKL_ID"), r.get("EKL_NAME"), r.get("SORT"), String.valueOf(r == active),
					lkd != null ? lkd.get("LIF_ID") : "", own ? "" : r.get("LKD_ID"), lif != null ? lif.get("LIF_NAME") : "",
					String.valueOf(data.table(own ? "ekp0" : "ekp").where("EKL_ID", r.get("EKL_ID")).size()) });
		}
		return out.toArray(new String[0][]);
	}

	/** The entries of the active list, with the article data of articles.tsv where it is known. */
	private String[][] entryTable(Session s) {
		boolean own = own(s);
		Row list = active(s, own);
		List<String[]> out = new ArrayList<>();
		out.add(EKP_COLUMNS.clone());
		List<Row> rows = list == null ? new ArrayList<>() : data.table(own ? "ekp0" : "ekp").where("EKL_ID", list.get("EKL_ID"));
		rows.sort(bySort("EKP_ID"));
		Table articles = data.table("articles");
		for (Row r : rows) {
			Row a = articles.first("WST_ID", r.get("WST_ID"));
			String[] line = new String[EKP_COLUMNS.length];
			for (int c = 0; c < line.length; c++) {
				String col = EKP_COLUMNS[c];
				line[c] = c > 5 && a != null && has(articles, col) ? a.get(col) : has(r.table, col) ? r.get(col) : "";
			}
			if (line[2].isEmpty())
				line[2] = "1";
			out.add(line);
		}
		return out.toArray(new String[0][]);
	}

	/** DML 2 inserts an own list, 1 renames and re-sorts one, 3 deletes one with its entries. */
	private Object ekl0Dml(Session s, Property p) throws Refusal {
		Table lists = data.table("ekl0");
		String user = s.user.get("USERNAME");
		String[][] dml = (String[][]) p.getValue();
		for (int i = 1; i < dml.length; i++) {
			String[] r = dml[i];
			if ("2".equals(r[0])) {
				lists.add(nextId(lists, "EKL_ID"), user, r[2], r[3]);
				continue;
			}
			Row row = lists.first("EKL_ID", r[1]);
			if (row == null || !user.equals(row.get("USERNAME")))
				throw new Refusal("The list " + r[1] + " does not exist.");
			if ("3".equals(r[0])) {
				lists.rows.remove(row);
				data.table("ekp0").rows.removeIf(e -> e.get("EKL_ID").equals(r[1]));
			} else {
				row.set("EKL_NAME", r[2]);
				row.set("SORT", r[3]);
			}
		}
		return null;
	}

	/** DML 2 adds an article to an own list, 1 changes an entry (its sort), 3 removes one. */
	private Object ekp0Dml(Session s, Property p) throws Refusal {
		Table entries = data.table("ekp0");
		String[][] dml = (String[][]) p.getValue();
		for (int i = 1; i < dml.length; i++) {
			String[] r = dml[i];
			Row row = "2".equals(r[0]) ? null : entries.first("EKP_ID", r[1]);
			if (!ownList(s, "2".equals(r[0]) ? r[2] : row == null ? null : row.get("EKL_ID")))
				throw new Refusal("The entry " + r[1] + " does not exist.");
			if ("3".equals(r[0])) {
				entries.rows.remove(row);
				continue;
			}
			if (row == null) {
				row = entries.add(nextId(entries, "EKP_ID"));
				row.set("EKP_MENGE", "1");
			}
			for (int c = 2; c < r.length; c++)
				if (has(entries, dml[0][c]))
					row.set(dml[0][c], r[c] == null ? "" : r[c]);
		}
		return null;
	}

	private boolean ownList(Session s, String eklId) {
		return lists(s, true).stream().anyMatch(l -> l.get("EKL_ID").equals(eklId));
	}

	/** Gives a user without own lists a first one with the given name. */
	private Object createIfEmpty(Session s, Property p) {
		Table lists = data.table("ekl0");
		String user = s.user.get("USERNAME");
		if (lists.where("USERNAME", user).isEmpty())
			lists.add(nextId(lists, "EKL_ID"), user, String.valueOf(p.getValue()), "1");
		return null;
	}

	/** Adds the quantities of the given articles to the open basket of the chosen customer number. */
	private Object copyToOrder(Session s, Property p) throws Refusal {
		String cuno = (String) s.state.get("cuno");
		if (cuno == null || active(s, false) == null)
			throw new Refusal("Please choose a shopping list first.");
		Object[] v = (Object[]) p.getValue();
		double[] mes = (double[]) v[1];
		String[] wstIds = (String[]) v[2];
		Table baskets = data.table("baskets");
		Row basket = baskets.first("LKD_ID", cuno);
		if (basket == null)
			basket = baskets.add(nextId(baskets, "BST_ID"), cuno);
		Table positions = data.table("positions");
		for (int i = 0; i < wstIds.length; i++) {
			Row pos = null;
			for (Row r : positions.where("BST_ID", basket.get("BST_ID")))
				if (r.get("WST_ID").equals(wstIds[i]))
					pos = r;
			if (pos == null)
				pos = positions.add(nextId(positions, "BSP_ID"), basket.get("BST_ID"), wstIds[i], "0");
			pos.set("BSP_MENGE", BigDecimal.valueOf(Double.parseDouble(pos.get("BSP_MENGE")) + mes[i])
					.stripTrailingZeros().toPlainString());
		}
		return basket.get("BST_ID");
	}

	/** Chooses one of the user's customer numbers, and with it its supplier. */
	private Object setCustomer(Session s, Property p) throws Refusal {
		Row r = data.table("customers").first("LKD_ID", text(p.getValue()));
		if (r == null || !r.get("USERNAME").equals(s.user.get("USERNAME")))
			throw new Refusal("Unknown customer number.");
		s.state.put("supplier", r.get("LIF_ID"));
		s.state.put("cuno", r.get("LKD_ID"));
		s.state.put("customer", r.get("LKD_ID"));
		s.state.remove("ekl");
		return r.get("LKD_ID");
	}
}
