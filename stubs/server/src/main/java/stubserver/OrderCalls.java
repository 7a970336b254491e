package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the order server's basket and order calls. Open baskets per customer number
 * (baskets.tsv, customers.tsv) and their positions (positions.tsv, articles of articles.tsv) are
 * kept in memory; submitted orders are added to the orders table. The ping gives the customer
 * number the session has chosen (state "cuno") an open basket.
 */
final class OrderCalls {

	/** The columns of the basket and position tables the app reads with BST.fromRow and BSP.fromRow. */
	static final String[] BST = { "BST_ID", "LIF_ID", "LIF_NAME", "LKD_ID", "BST_NAME", "BSP_COUNT", "LDATE", "CURRENT" };
	static final String[] BSP = { "BSP_ID", "LFD_NR", "BST_ID", "BSP_MENGE", "WST_ID", "LIF_ID", "LIF_NAME", "WST_BSTNR",
			"WST_NAME", "WST_PAKE", "WST_PAKI", "WST_PRSE", "WRG_ID", "VLS_ID", "VST_ID", "PRD_ID", "WGR_NAME" };

	private final Data data;

	private OrderCalls(StubServer server) {
		data = server.data;
	}

	static void register(StubServer server) {
		OrderCalls c = new OrderCalls(server);
		server.on("_WSTXX/WSTXROW_E_BSK_TV_PING", c::ping);
		server.on("E_BSK_TV/SELECT_BSKTV_LIST", (s, p) -> c.baskets(s));
		server.on("E_BSK_TV/SELECT_BSKTV_BY_ID", c::selectBasket);
		server.on("E_BSK_TV/BSKTV_DML", c::basketDml);
		server.on("ORDER/ART_TO_ORDER", c::setQuantities);
		server.on("ORDER/ART_REMOVE", c::removePositions);
		server.on("ORDER/SUBMIT_ORDER_MOBILE", c::submit);
		server.on("ORDER/BSP_T_DML_4_MOBILE4", c::addArticles);
		server.on("ORDER/QUICK_ORDER_MOBILE", c::quickOrder);
	}

	private static String str(Object v) {
		return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString().trim();
	}

	private static String user(Session s) {
		return s.user.get("USERNAME");
	}

	private Row customer(Session s, String lkdId) throws Refusal {
		Row r = data.table("customers").first("LKD_ID", lkdId);
		if (r == null || !user(s).equals(r.get("USERNAME")))
			throw new Refusal("Unknown customer number.");
		return r;
	}

	private List<Row> openBaskets(Session s) {
		List<Row> mine = new ArrayList<>();
		for (Row b : data.table("baskets").rows)
			if (data.table("customers").first("LKD_ID", b.get("LKD_ID")).get("USERNAME").equals(user(s)))
				mine.add(b);
		return mine;
	}

	private String[][] baskets(Session s) {
		List<Row> bsts = openBaskets(s);
		String[][] out = new String[bsts.size() + 1][];
		out[0] = BST.clone();
		for (int i = 0; i < bsts.size(); i++) {
			Row b = bsts.get(i);
			Row lkd = data.table("customers").first("LKD_ID", b.get("LKD_ID"));
			out[i + 1] = new String[] { b.get("BST_ID"), lkd.get("LIF_ID"),
					data.table("suppliers").first("LIF_ID", lkd.get("LIF_ID")).get("LIF_NAME"), lkd.get("LKD_ID"),
					lkd.get("LFK_NR") + " " + lkd.get("LKD_NAME"),
					String.valueOf(data.table("positions").where("BST_ID", b.get("BST_ID")).size()), b.get("LDATE"),
					String.valueOf(b.get("LKD_ID").equals(s.state.get("cuno"))) };
		}
		return out;
	}

	/** The open basket of a customer number, made when there is none. */
	private Row basketOf(String lkdId) {
		Row b = data.table("baskets").first("LKD_ID", lkdId);
		return b != null ? b : data.table("baskets").add(nextId("baskets", "BST_ID"), lkdId, "", "");
	}

	private String nextId(String table, String column) {
		long max = 0;
		for (Row r : data.table(table).rows)
			max = Math.max(max, Long.parseLong(r.get(column)));
		return String.valueOf(max + 1);
	}

	/** The user's baskets; the chosen customer number gets an open basket first. */
	private Object ping(Session s, Property p) {
		if (s.state.get("cuno") != null)
			basketOf((String) s.state.get("cuno"));
		return baskets(s);
	}

	private Row basket(Session s, String bstId) throws Refusal {
		Row b = data.table("baskets").first("BST_ID", bstId);
		if (b == null || !openBaskets(s).contains(b))
			throw new Refusal("This basket is no longer open.");
		return b;
	}

	private Row article(Row bsp) {
		return data.table("articles").first("WST_ID", bsp.get("WST_ID"));
	}

	private String[] bspRow(Row bsp) {
		List<Row> bsps = data.table("positions").where("BST_ID", bsp.get("BST_ID"));
		Row a = article(bsp);
		return new String[] { bsp.get("BSP_ID"), String.valueOf(bsps.indexOf(bsp) + 1), bsp.get("BST_ID"), bsp.get("BSP_MENGE"),
				a.get("WST_ID"), a.get("LIF_ID"), data.table("suppliers").first("LIF_ID", a.get("LIF_ID")).get("LIF_NAME"),
				a.get("WST_BSTNR"), a.get("WST_NAME"), a.get("WST_PAKE"), a.get("WST_PAKI"), a.get("WST_PRSE"), a.get("WRG_ID"),
				a.get("VLS_ID"), a.get("VST_ID"), a.get("PRD_ID"), a.get("WGR_NAME") };
	}

	private String[][] positions(String bstId) {
		List<Row> bsps = data.table("positions").where("BST_ID", bstId);
		String[][] out = new String[bsps.size() + 1][];
		out[0] = BSP.clone();
		for (int i = 0; i < bsps.size(); i++)
			out[i + 1] = bspRow(bsps.get(i));
		return out;
	}

	/** The positions of an open basket of the user; none once it is submitted or deleted. */
	private Object selectBasket(Session s, Property p) {
		Row b = data.table("baskets").first("BST_ID", str(p.getValue()));
		return positions(b != null && openBaskets(s).contains(b) ? b.get("BST_ID") : null);
	}

	private void dropBasket(Row b) {
		data.table("positions").rows.removeAll(data.table("positions").where("BST_ID", b.get("BST_ID")));
		data.table("baskets").rows.remove(b);
	}

	/** Operation 3 deletes the basket with its positions. */
	private Object basketDml(Session s, Property p) throws Refusal {
		Object[] v = (Object[]) p.getValue();
		if (((int[]) v[1])[0] != 3)
			throw new Refusal("Unsupported basket operation.");
		dropBasket(basket(s, str(v[0])));
		return baskets(s);
	}

	private Row position(Session s, String bspId) throws Refusal {
		Row bsp = data.table("positions").first("BSP_ID", bspId);
		if (bsp == null)
			throw new Refusal("This position is no longer in the basket.");
		basket(s, bsp.get("BST_ID"));
		return bsp;
	}

	private static String quantity(double me) {
		return new BigDecimal(me).stripTrailingZeros().toPlainString();
	}

	/** Sets the quantities of positions; zero or less removes them. */
	private Object setQuantities(Session s, Property p) throws Refusal {
		Object[] v = (Object[]) p.getValue();
		String[] ids = (String[]) v[0];
		double[] me = (double[]) v[1];
		String bstId = null;
		for (int i = 0; i < ids.length; i++) {
			Row bsp = position(s, ids[i]);
			bstId = bsp.get("BST_ID");
			if (me[i] > 0)
				bsp.set("BSP_MENGE", quantity(me[i]));
			else
				data.table("positions").rows.remove(bsp);
		}
		return positions(bstId);
	}

	private Object removePositions(Session s, Property p) throws Refusal {
		String bstId = null;
		for (String id : (String[]) p.getValue()) {
			Row bsp = position(s, id);
			bstId = bsp.get("BST_ID");
			data.table("positions").rows.remove(bsp);
		}
		return positions(bstId);
	}

	/** Stores the order with its delivery date (tomorrow or later, or none) and remark. */
	private Object submit(Session s, Property p) throws Refusal {
		String bstId = null, remark = "", lifId = null, ostId = null, ldate = "";
		for (Property a : (Property[]) p.getValue()) {
			Object v = a.getValue();
			switch (String.valueOf(a.getParam())) {
			case "BST_ID": bstId = str(v); break;
			case "REMARK": remark = v == null ? "" : v.toString(); break;
			case "LIF_ID": lifId = str(v); break;
			case "OST_ID": ostId = str(v); break;
			case "LDATE":
				if (v != null) {
					int[] d = (int[]) v;
					LocalDate date = LocalDate.of(d[0], d[1] + 1, d[2]);
					if (!date.isAfter(LocalDate.now()))
						throw new Refusal("The delivery date must be tomorrow or later.");
					ldate = date.toString();
				}
				break;
			default:
			}
		}
		Row b = basket(s, bstId);
		Row lkd = data.table("customers").first("LKD_ID", b.get("LKD_ID"));
		if (!lkd.get("LIF_ID").equals(lifId))
			throw new Refusal("The basket belongs to another supplier.");
		List<Row> bsps = data.table("positions").where("BST_ID", bstId);
		if (bsps.isEmpty())
			throw new Refusal("The basket is empty.");
		StringBuilder items = new StringBuilder();
		for (Row bsp : bsps)
			items.append(items.length() > 0 ? ";" : "").append(bsp.get("WST_ID")).append(':').append(bsp.get("BSP_MENGE"));
		String orderId = nextId("orders", "ORDER_ID");
		data.table("orders").add(orderId, bstId, user(s), lifId, lkd.get("LKD_ID"), ldate, remark.replaceAll("[\t\r\n]", " "),
				ostId, items.toString());
		dropBasket(b);
		return orderId;
	}

	/** Adds (or sets, or with 0 removes) a position for the article in the customer's basket. */
	private void put(String bstId, String wstId, double me, boolean add) {
		Row bsp = null;
		for (Row r : data.table("positions").where("BST_ID", bstId))
			if (r.get("WST_ID").equals(wstId))
				bsp = r;
		double total = me + (add && bsp != null ? Double.parseDouble(bsp.get("BSP_MENGE")) : 0);
		if (bsp == null && total > 0)
			data.table("positions").add(nextId("positions", "BSP_ID"), bstId, wstId, quantity(total));
		else if (bsp != null && total > 0)
			bsp.set("BSP_MENGE", quantity(total));
		else if (bsp != null)
			data.table("positions").rows.remove(bsp);
	}

	/** The article detail's add to basket: a table of articles and quantities for one customer. */
	private Object addArticles(Session s, Property p) throws Refusal {
		Object[] v = (Object[]) p.getValue();
		String[] lifLkd = (String[]) v[0];
		Row lkd = customer(s, lifLkd[1]);
		if (!lkd.get("LIF_ID").equals(lifLkd[0]))
			throw new Refusal("Unknown customer number.");
		String bstId = basketOf(lkd.get("LKD_ID")).get("BST_ID");
		String[][] rows = (String[][]) v[1];
		List<String> cols = List.of(rows[0]);
		for (int i = 1; i < rows.length; i++) {
			Row a = data.table("articles").first("WST_ID", rows[i][cols.indexOf("WST_ID")]);
			if (a == null || !a.get("LIF_ID").equals(lifLkd[0]))
				throw new Refusal("This supplier does not offer the article.");
			put(bstId, a.get("WST_ID"), Double.parseDouble(rows[i][cols.indexOf("BSP_MENGE")]), false);
		}
		return baskets(s);
	}

	/**
	 * Quick order by order number or GTIN: value {codes (supplier, customer number, basket, gtin flag,
	 * device), scanned codes, quantities, gtin flags, cold store row ids}. Answers a row per code
	 * found: the code, its cold store row id and the position it went to.
	 */
	private Object quickOrder(Session s, Property p) throws Refusal {
		Object[] v = (Object[]) p.getValue();
		String[] codes = (String[]) v[0], scans = (String[]) v[1], me = (String[]) v[2], rowIds = (String[]) v[4];
		Row b = basket(s, codes[2]);
		if (!b.get("LKD_ID").equals(codes[1]))
			throw new Refusal("The basket belongs to another customer number.");
		List<String[]> out = new ArrayList<>();
		String[] head = new String[BSP.length + 2];
		head[0] = "SEARCH";
		head[1] = "BSPT_ID";
		System.arraycopy(BSP, 0, head, 2, BSP.length);
		out.add(head);
		for (int i = 0; i < scans.length; i++) {
			String code = scans[i].trim();
			for (Row a : data.table("articles").where("LIF_ID", codes[0])) {
				if (a.get("WST_BSTNR").equalsIgnoreCase(code) || a.get("GTIN").equals(code)) {
					put(b.get("BST_ID"), a.get("WST_ID"), Double.parseDouble(me[i]), true);
					Row bsp = null;
					for (Row r : data.table("positions").where("BST_ID", b.get("BST_ID")))
						if (r.get("WST_ID").equals(a.get("WST_ID")))
							bsp = r;
					String[] row = new String[head.length];
					row[0] = scans[i];
					row[1] = rowIds[i];
					System.arraycopy(bspRow(bsp), 0, row, 2, BSP.length);
					out.add(row);
					break;
				}
			}
		}
		return out.toArray(new String[0][]);
	}
}
