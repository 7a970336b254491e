package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the calls of the app's background services that no screen sends:
 * <ul>
 * <li>report server: the relogin (answers the report copyright of settings.tsv), the EKS
 * statistics computed from the user's price watches (esps.tsv) and current prices (purchases.tsv):
 * a watch whose current price differs from the price accepted last is an update, one beyond its
 * ESA_MAX/ESA_MIN limit (percent) an alarm until acknowledged at that price; the ABO statistics
 * from abos.tsv (state 1 = ingredient update); the screenshot upload, kept in the session;</li>
 * <li>order server: the PLB counts of articles (plbs.tsv);</li>
 * <li>product information server: the product search by words of the product name or by EAN
 * (products.tsv, GTINs of articles.tsv), with the criteria kept in the session.</li>
 * </ul>
 */
final class ServiceCalls {

	static final String[] PRSE_UPDATED = { "LIF_ID", "LKD_ID", "WST_BSTNR", "WST_ID", "VLS_ID", "WST_NAME", "WST_PAKI",
			"WGR_NAME", "ALARM_CODE", "LIMIT_VALUE", "PRSE_IST", "PRSE_SOLL", "PRSE_DIFF" };

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private final Data data;

	/** The price at which each price alarm (ESP_ID) was acknowledged. */
	private final Map<String, String> quitPrices = new HashMap<>();

	private ServiceCalls(StubServer server) {
		data = server.data;
	}

	static void register(StubServer server) {
		ServiceCalls c = new ServiceCalls(server);
		server.onOpen("CUSTOMER_SELLYREPORT/RE_LOGIN", c::relogin);
		server.on("EKS_SELLYREPORT/SELECT_EKS_STATISTICS4MOBILE", (s, p) -> c.eksCounts(s));
		server.on("EKS_SELLYREPORT/SELECT_WSTPRSE_UPDATED4MOBILE", (s, p) -> c.priceUpdates(s));
		server.on("EKS_SELLYREPORT/SELECT_EKL_UPDATED4MOBILE", (s, p) -> c.updatedLists(s));
		server.on("EKS_SELLYREPORT/ESA_SET_QUIT4MOBILE", c::quitAlarms);
		server.on("ENVIRONMENT/SET_PING_CACHEDRAWFILE", ServiceCalls::screenshots);
		server.on("PRDABO_SELLYREPORT/SELECT_ABO_STATISTICS4MOBILE", (s, p) -> c.aboCounts(s));
		server.on("PRDABO_SELLYREPORT/SELECT_INGREDIENT_UPDATED4MOBILE", (s, p) -> c.ingredientUpdates(s));
		server.on("_WSTXX/WSTXX_R_PLB_SELECT", c::plbs);
		server.onOpen("PRD_PRINS/SET_SUCHE_PRODUKT_BLANKO", (s, p) -> {
			s.state.remove("prins.name");
			s.state.remove("prins.ean");
			return null;
		});
		server.onOpen("PRD_PRINS/SET_SUCHE_PRODUKT_MAX_ROWS", (s, p) -> criterion(s, "prins.max.rows", ((int[]) p.getValue())[0]));
		server.onOpen("PRD_PRINS/SET_SUCHE_PRODUKT_NAME", (s, p) -> criterion(s, "prins.name", p.getValue()));
		server.onOpen("PRD_PRINS/SET_SUCHE_PRODUKT_EAN", (s, p) -> criterion(s, "prins.ean", p.getValue()));
		server.onOpen("PRD_PRINS/SELECT_SUCHE_PRODUKT", (s, p) -> c.productSearch(s));
	}

	private static Object criterion(Session s, String name, Object value) {
		s.state.put(name, value);
		return null;
	}

	private String setting(String name) {
		return data.table("settings").first("NAME", name).get("VALUE");
	}

	/** Logs the session in with the secret the login gave; answers the report copyright. */
	private Object relogin(Session s, Property p) throws Refusal {
		Map<String, Object> args = new HashMap<>();
		if (p.getValue() instanceof Property[])
			for (Property a : (Property[]) p.getValue())
				args.put(String.valueOf(a.getParam()), a.getValue());
		Row user = data.table("users").first("USERNAME", (String) args.get("USERNAME"));
		if (user == null || !CoreCalls.secret(user).equals(args.get("ENCRYPTEDPWD")))
			throw new Refusal("The report login was refused.");
		s.user = user;
		return setting("report.copyright");
	}

	/** The user's price watches. */
	private List<Row> esps(Session s) {
		List<Row> mine = new ArrayList<>();
		for (Row c : data.table("customers").where("USERNAME", s.user.get("USERNAME")))
			mine.addAll(data.table("esps").where("LKD_ID", c.get("LKD_ID")));
		return mine;
	}

	private static BigDecimal number(String s) {
		return s == null || s.isEmpty() ? null : new BigDecimal(s);
	}

	/** The user's price updates as rows of PRSE_UPDATED, by WST_ID. */
	private Map<String, String[]> updates(Session s) {
		Map<String, String[]> out = new LinkedHashMap<>();
		for (Row esp : esps(s)) {
			Row eks = data.table("purchases").first("EKS_ID", esp.get("EKS_ID"));
			BigDecimal soll = number(esp.get("ESP_PRZ"));
			BigDecimal ist = eks == null ? null : number(eks.get("EKS_PRZ"));
			if (soll == null || ist == null || soll.signum() == 0 || ist.compareTo(soll) == 0)
				continue;
			BigDecimal diff = ist.subtract(soll).multiply(BigDecimal.valueOf(100)).divide(soll, 1, RoundingMode.HALF_UP);
			BigDecimal max = number(esp.get("ESA_MAX"));
			BigDecimal min = number(esp.get("ESA_MIN"));
			int alarm = max != null && max.signum() > 0 && diff.compareTo(max) >= 0 ? 1
					: min != null && min.signum() > 0 && diff.compareTo(min.negate()) <= 0 ? 2 : 0;
			BigDecimal quit = number(quitPrices.get(esp.get("ESP_ID")));
			if (quit != null && quit.compareTo(ist) == 0)
				alarm = 0;
			Row wst = data.table("articles").first("WST_ID", esp.get("WST_ID"));
			if (wst == null)
				continue;
			out.put(esp.get("WST_ID"), new String[] { wst.get("LIF_ID"), esp.get("LKD_ID"), wst.get("WST_BSTNR"),
					wst.get("WST_ID"), wst.get("VLS_ID"), wst.get("WST_NAME"), wst.get("WST_PAKI"), wst.get("WGR_NAME"),
					String.valueOf(alarm), alarm != 0 ? esp.get("ESP_ID") : "0", ist.toPlainString(), soll.toPlainString(),
					diff.toPlainString() });
		}
		return out;
	}

	/** The user's own lists (ekl0.tsv) with the number of their positions whose price was updated. */
	private List<String[]> listCounts(Session s) {
		Map<String, String[]> updates = updates(s);
		List<String[]> out = new ArrayList<>();
		for (Row ekl : data.table("ekl0").where("USERNAME", s.user.get("USERNAME"))) {
			int n = 0;
			for (Row ekp : data.table("ekp0").where("EKL_ID", ekl.get("EKL_ID")))
				if (updates.containsKey(ekp.get("WST_ID")))
					n++;
			out.add(new String[] { ekl.get("EKL_ID"), String.valueOf(n) });
		}
		return out;
	}

	/** One row WATCHED, UPDATED, DUPLICATE, EKL_ID: the first own list with updated positions, else the first. */
	private String[][] eksCounts(Session s) {
		List<Row> esps = esps(s);
		List<String> wsts = new ArrayList<>();
		for (Row esp : esps)
			if (!wsts.contains(esp.get("WST_ID")))
				wsts.add(esp.get("WST_ID"));
		String eklId = null;
		for (String[] ekl : listCounts(s)) {
			if (eklId == null || !ekl[1].equals("0"))
				eklId = ekl[0];
			if (!ekl[1].equals("0"))
				break;
		}
		return new String[][] { { "WATCHED", "UPDATED", "DUPLICATE", "EKL_ID" }, { String.valueOf(esps.size()),
				String.valueOf(updates(s).size()), String.valueOf(esps.size() - wsts.size()), eklId != null ? eklId : "0" } };
	}

	private String[][] priceUpdates(Session s) {
		List<String[]> rows = new ArrayList<>();
		rows.add(PRSE_UPDATED.clone());
		rows.addAll(updates(s).values());
		return rows.toArray(new String[0][]);
	}

	private String[][] updatedLists(Session s) {
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] { "EKL_ID", "UPDATED_EKP_COUNT" });
		rows.addAll(listCounts(s));
		return rows.toArray(new String[0][]);
	}

	/** Value: rows ESP_ID, ESA_BITS; each alarm is acknowledged at the current price. Answers the count. */
	private String quitAlarms(Session s, Property p) throws Refusal {
		if (!(p.getValue() instanceof String[][]))
			throw new Refusal("A table of price alarms is expected.");
		String[][] t = (String[][]) p.getValue();
		List<Row> mine = esps(s);
		int n = 0;
		for (int i = 1; i < t.length; i++)
			for (Row esp : mine)
				if (esp.get("ESP_ID").equals(t[i][0])) {
					Row eks = data.table("purchases").first("EKS_ID", esp.get("EKS_ID"));
					quitPrices.put(esp.get("ESP_ID"), eks == null ? null : eks.get("EKS_PRZ"));
					n++;
				}
		return String.valueOf(n);
	}

	/** Keeps the uploaded screenshots in the session; answers how many it holds. */
	@SuppressWarnings("unchecked")
	private static String screenshots(Session s, Property p) throws Refusal {
		if (!(p.getValue() instanceof byte[][]))
			throw new Refusal("Screenshots expected.");
		List<byte[]> kept = (List<byte[]>) s.state.computeIfAbsent("screenshots", k -> new ArrayList<byte[]>());
		for (byte[] b : (byte[][]) p.getValue())
			kept.add(b);
		return String.valueOf(kept.size());
	}

	/** The user's watched products (state not 32). */
	private List<Row> abos(Session s) {
		List<Row> mine = new ArrayList<>();
		for (Row r : data.table("abos").where("USERNAME", s.user.get("USERNAME")))
			if (!"32".equals(r.get("ABO_STATE")))
				mine.add(r);
		return mine;
	}

	/** One row WATCHED, UPDATED, DUPLICATE. */
	private String[][] aboCounts(Session s) {
		List<Row> abos = abos(s);
		List<String> prds = new ArrayList<>();
		int updated = 0;
		for (Row r : abos) {
			if (!prds.contains(r.get("PRD_ID")))
				prds.add(r.get("PRD_ID"));
			if ("1".equals(r.get("ABO_STATE")))
				updated++;
		}
		return new String[][] { { "WATCHED", "UPDATED", "DUPLICATE" },
				{ String.valueOf(abos.size()), String.valueOf(updated), String.valueOf(abos.size() - prds.size()) } };
	}

	/** Rows PRD_ID, STMP: the updated products and the time of their update (ms). */
	private String[][] ingredientUpdates(Session s) {
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] { "PRD_ID", "STMP" });
		for (Row r : abos(s))
			if ("1".equals(r.get("ABO_STATE")))
				rows.add(new String[] { r.get("PRD_ID"), r.get("ABO_STMP") });
		return rows.toArray(new String[0][]);
	}

	/** Value: the article ids. Rows WST_ID, PLB_COUNT, CAN_REQUEST of the known articles. */
	private String[][] plbs(Session s, Property p) throws Refusal {
		if (!(p.getValue() instanceof String[]))
			throw new Refusal("Article ids expected.");
		List<String[]> rows = new ArrayList<>();
		rows.add(new String[] { "WST_ID", "PLB_COUNT", "CAN_REQUEST" });
		for (String id : (String[]) p.getValue()) {
			if (data.table("articles").first("WST_ID", id) == null)
				continue;
			Row plb = data.table("plbs").first("WST_ID", id);
			rows.add(plb != null ? new String[] { id, plb.get("PLB_COUNT"), plb.get("CAN_REQUEST") } : new String[] { id, "0", "1" });
		}
		return rows.toArray(new String[0][]);
	}

	/**
	 * The products whose name holds every word of the criterion (a leading "+" dropped), or one of
	 * whose articles has the EAN; none without a criterion. Answers {copyright, summary line, rows
	 * PRD_ID, PRD_NAME, GTIN} with at most the maximum rows.
	 */
	private Object[] productSearch(Session s) {
		String name = (String) s.state.get("prins.name");
		String ean = (String) s.state.get("prins.ean");
		int max = s.state.get("prins.max.rows") instanceof Integer ? (Integer) s.state.get("prins.max.rows") : 3;
		List<String[]> hits = new ArrayList<>();
		for (Row prd : data.table("products").rows) {
			Matcher m = NAME.matcher(prd.get("PRD_XML"));
			String prdName = m.find() ? m.group(1) : "";
			String gtin = "";
			boolean found = name != null && !name.trim().isEmpty();
			for (Row wst : data.table("articles").where("PRD_ID", prd.get("PRD_ID"))) {
				gtin = gtin.isEmpty() ? wst.get("GTIN") : gtin;
				if (ean != null && ean.equals(wst.get("GTIN"))) {
					gtin = ean;
					found = true;
				}
			}
			if (name != null)
				for (String word : name.trim().split("\\s+"))
					found &= prdName.toLowerCase(Locale.ROOT).contains(word.replaceFirst("^\\+", "").toLowerCase(Locale.ROOT));
			if (found)
				hits.add(new String[] { prd.get("PRD_ID"), prdName, gtin });
		}
		String[][] rows = new String[Math.min(max, hits.size()) + 1][];
		rows[0] = new String[] { "PRD_ID", "PRD_NAME", "GTIN" };
		for (int i = 1; i < rows.length; i++)
			rows[i] = hits.get(i - 1);
		return new Object[] { setting("prins.copyright"), (rows.length - 1) + " of " + hits.size() + " products", rows };
	}
}
