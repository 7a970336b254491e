package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.Data.Table;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the servers' calls on watched products (ABOs), product information and purchase
 * statistics.
 * <ul>
 * <li>abos.tsv: each user's watched products. ABO_STATE 0 = watched, 1 = watched with an
 * ingredient update not yet acknowledged, 32 = no longer watched; ABO_STMP = last change (ms).
 * PRDABO_P_ABO_DML {prdId, type} sets type "4" to 32 and type "3" (acknowledge or watch again)
 * to 0. PRDABO_REFRESH answers the user's watched products (state not 32), all or those of the
 * given product id(s), as table {@link #ABO}.</li>
 * <li>products.tsv: PRD_ID and its product XML, answered by _WSTXX/PRDX_XML4MOBILE for the
 * given ids as table PRD_ID, PRD_XML. The XML is what PRD reads: {@code <prd id name bstnr pic>}
 * holding base, general, palette, package, tradingunit, cert, userinfo, diet, nutrient,
 * additivelabel, additive, allergen and albaallergen elements, whose attributes are the fields of
 * the beans they fill (allergen contained: 0 = contained, 1 = not contained, other = unknown).</li>
 * <li>purchases.tsv: purchase statistics rows (EKS) per customer number (LKD_ID of
 * customers.tsv) and article; EKS_PRZ is the customer's current price. esps.tsv: price watches
 * (ESP) of those rows, ESP_PRZ the price accepted last, ESA_MIN/ESA_MAX the alarm limits (price
 * change in percent).
 * EKSREP_EKS4MOBILE and EKSREP_ESP4MOBILE answer the rows of {wstId, lkdId} (ESPs of all the
 * user's customer numbers without lkdId); the DML calls change them (1 update: accept the
 * current price, 2 insert, 3 delete; ESA: 0 set, 3 clear) and answer the count changed.</li>
 * </ul>
 */
final class AboCalls {

	static final String[] ABO = { "PRD_ID", "WST_ID", "WST_BSTNR", "WST_NAME", "LIF_NAME", "WST_PAKE", "WST_PAKI",
			"PIC_ID", "WGR_NAME", "ABO_STATE", "ABO_STMP", "LIF_ID", "WST_PRSE", "WRG_ID", "VLS_ID", "VST_ID" };
	static final String[] EKS = { "EKS_ID", "LKD_ID", "WST_ID", "EKS_DATE", "EKS_MENGE", "EKS_PRZ" };
	static final String[] ESP = { "ESP_ID", "EKS_ID", "LKD_ID", "WST_ID", "ESP_PRZ", "ESA_MIN", "ESA_MAX" };

	private final Data data;

	private AboCalls(StubServer server) {
		data = server.data;
	}

	static void register(StubServer server) {
		AboCalls c = new AboCalls(server);
		server.on("_WSTXX/PRDABO_P_ABO_DML", c::aboDml);
		server.on("_WSTXX/PRDABO_REFRESH", c::abos);
		server.onOpen("_WSTXX/PRDX_XML4MOBILE", (s, p) -> c.products(p));
		server.on("EKS_SELLYREPORT/EKSREP_EKS4MOBILE", c::eksRows);
		server.on("EKS_SELLYREPORT/EKSREP_ESP4MOBILE", c::espRows);
		server.on("EKS_SELLYREPORT/EKSREP_ESPDML4MOBILE", c::espDml);
		server.on("EKS_SELLYREPORT/EKSREP_ESADML4MOBILE", c::esaDml);
	}

	private static String user(Session s) {
		return s.user.get("USERNAME");
	}

	/** The value as a list of strings: null gives an empty list, a String one entry. */
	private static List<String> strings(Object v) {
		List<String> out = new ArrayList<>();
		if (v instanceof Object[])
			for (Object o : (Object[]) v)
				out.add(o == null ? null : o.toString().trim());
		else if (v != null)
			out.add(v.toString().trim());
		return out;
	}

	private static String value(Row r, String column) {
		return r == null ? "" : r.get(column);
	}

	private static String[][] table(Object v) throws Refusal {
		if (!(v instanceof String[][]) || ((String[][]) v).length < 1)
			throw new Refusal("A table with a header row is expected.");
		return (String[][]) v;
	}

	private static String cell(String[][] t, String[] row, String column) {
		for (int i = 0; i < t[0].length; i++)
			if (column.equals(t[0][i]))
				return i < row.length ? row[i] : null;
		return null;
	}

	private String aboDml(Session s, Property p) throws Refusal {
		List<String> args = strings(p.getValue());
		if (args.size() < 2 || args.get(0) == null || args.get(0).isEmpty())
			throw new Refusal("No product given.");
		String state = "4".equals(args.get(1)) ? "32" : "3".equals(args.get(1)) ? "0" : null;
		if (state == null)
			throw new Refusal("Unknown watch type " + args.get(1) + ".");
		Table abos = data.table("abos");
		Row abo = null;
		for (Row r : abos.where("USERNAME", user(s)))
			if (r.get("PRD_ID").equals(args.get(0)))
				abo = r;
		if (abo == null)
			abo = abos.add(user(s), args.get(0));
		abo.set("ABO_STATE", state);
		abo.set("ABO_STMP", String.valueOf(System.currentTimeMillis()));
		return state;
	}

	private String[][] abos(Session s, Property p) {
		List<String> prdIds = strings(p.getValue());
		List<String[]> rows = new ArrayList<>();
		rows.add(ABO.clone());
		for (Row r : data.table("abos").where("USERNAME", user(s))) {
			if ("32".equals(r.get("ABO_STATE")) || !prdIds.isEmpty() && !prdIds.contains(r.get("PRD_ID")))
				continue;
			Row wst = data.table("articles").first("PRD_ID", r.get("PRD_ID"));
			Row lif = wst == null ? null : data.table("suppliers").first("LIF_ID", wst.get("LIF_ID"));
			rows.add(new String[] { r.get("PRD_ID"), value(wst, "WST_ID"), value(wst, "WST_BSTNR"), value(wst, "WST_NAME"),
					value(lif, "LIF_NAME"), value(wst, "WST_PAKE"), value(wst, "WST_PAKI"), value(wst, "PIC_ID"),
					value(wst, "WGR_NAME"), r.get("ABO_STATE"), r.get("ABO_STMP"), value(wst, "LIF_ID"), value(wst, "WST_PRSE"),
					value(wst, "WRG_ID"), value(wst, "VLS_ID"), value(wst, "VST_ID") });
		}
		return rows.toArray(new String[0][]);
	}

	private String[][] products(Property p) {
		List<Row> found = new ArrayList<>();
		for (String id : strings(p.getValue())) {
			Row r = data.table("products").first("PRD_ID", id);
			if (r != null)
				found.add(r);
		}
		return Table.toArray(new String[] { "PRD_ID", "PRD_XML" }, found);
	}

	/** The user's customer number, or a refusal. */
	private Row customer(Session s, String lkdId) throws Refusal {
		Row r = data.table("customers").first("LKD_ID", lkdId);
		if (r == null || !user(s).equals(r.get("USERNAME")))
			throw new Refusal("Unknown customer number.");
		return r;
	}

	private String[][] eksRows(Session s, Property p) throws Refusal {
		List<String> args = strings(p.getValue());
		if (args.size() < 2)
			throw new Refusal("Article and customer number expected.");
		customer(s, args.get(1));
		List<Row> rows = new ArrayList<>();
		for (Row r : data.table("purchases").where("WST_ID", args.get(0)))
			if (r.get("LKD_ID").equals(args.get(1)))
				rows.add(r);
		return Table.toArray(EKS, rows);
	}

	private String[][] espRows(Session s, Property p) throws Refusal {
		List<String> args = strings(p.getValue());
		if (args.isEmpty())
			throw new Refusal("Article expected.");
		if (args.size() > 1)
			customer(s, args.get(1));
		List<Row> rows = new ArrayList<>();
		for (Row r : data.table("esps").where("WST_ID", args.get(0))) {
			Row lkd = data.table("customers").first("LKD_ID", r.get("LKD_ID"));
			if (args.size() > 1 ? r.get("LKD_ID").equals(args.get(1)) : lkd != null && user(s).equals(lkd.get("USERNAME")))
				rows.add(r);
		}
		return Table.toArray(ESP, rows);
	}

	/** The user's price watch, or a refusal. */
	private Row esp(Session s, String espId) throws Refusal {
		Row r = data.table("esps").first("ESP_ID", espId);
		if (r == null)
			throw new Refusal("Unknown price watch " + espId + ".");
		customer(s, r.get("LKD_ID"));
		return r;
	}

	private String espDml(Session s, Property p) throws Refusal {
		String[][] t = table(p.getValue());
		Table esps = data.table("esps");
		int count = 0;
		for (int i = 1; i < t.length; i++) {
			String flag = cell(t, t[i], "DML_FLAG");
			if ("3".equals(flag)) {
				esps.rows.remove(esp(s, cell(t, t[i], "ESP_ID")));
			} else if ("1".equals(flag) || "2".equals(flag)) {
				Row eks = data.table("purchases").first("EKS_ID", cell(t, t[i], "EKS_ID"));
				if (eks == null)
					throw new Refusal("Unknown purchase row.");
				customer(s, eks.get("LKD_ID"));
				Row esp = "1".equals(flag) ? esp(s, cell(t, t[i], "ESP_ID"))
						: esps.add(String.valueOf(nextId(esps)), eks.get("EKS_ID"), eks.get("LKD_ID"), eks.get("WST_ID"));
				esp.set("ESP_PRZ", eks.get("EKS_PRZ"));
			} else {
				throw new Refusal("Unknown DML flag " + flag + ".");
			}
			count++;
		}
		return String.valueOf(count);
	}

	private static long nextId(Table t) {
		long max = 9100;
		for (Row r : t.rows)
			max = Math.max(max, Long.parseLong(r.get("ESP_ID")));
		return max + 1;
	}

	private String esaDml(Session s, Property p) throws Refusal {
		String[][] t = table(p.getValue());
		for (int i = 1; i < t.length; i++) {
			Row esp = esp(s, cell(t, t[i], "ESP_ID"));
			String flag = cell(t, t[i], "DML_FLAG");
			if (!"0".equals(flag) && !"3".equals(flag))
				throw new Refusal("Unknown DML flag " + flag + ".");
			String min = "0".equals(flag) ? cell(t, t[i], "ESA_MIN") : null;
			String max = "0".equals(flag) ? cell(t, t[i], "ESA_MAX") : null;
			esp.set("ESA_MIN", min == null ? "" : new BigDecimal(min).toPlainString());
			esp.set("ESA_MAX", max == null ? "" : new BigDecimal(max).toPlainString());
		}
		return String.valueOf(t.length - 1);
	}
}
