package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

import dorviria.selly.transfer.Property;
import stubserver.Data.Row;
import stubserver.StubServer.Refusal;

/**
 * Stand-in for the order server's article search (by words or GTIN, page by page, limited to the
 * user's suppliers on request), its suggestions, the articles of a goods group of the catalogue,
 * the requests for an article's product data (PLB)
 * and the picture server, which draws each picture as a plain colour square. Articles are in
 * articles.tsv, the requests in plbs.tsv; each session keeps its search and the catalogue's goods
 * group (groups.tsv).
 */
final class SearchCalls {

	/** The columns of the article rows the app reads. */
	static final String[] WST_COLUMNS = { "WST_ID", "WST_NAME", "LIF_NAME", "WST_BSTNR", "LIF_ID", "WRG_ID", "WST_PRSE",
			"WST_PAKE", "WST_PAKI", "VLS_ID", "VST_ID", "PRD_ID", "PIC_ID", "WRG_CODE", "LST_NAME", "WGR_NAME" };

	static final int PAGE_SIZE = 10;

	private final StubServer server;

	private SearchCalls(StubServer server) {
		this.server = server;
	}

	static void register(StubServer server) {
		SearchCalls c = new SearchCalls(server);
		server.on("_WSTXX/WSTX4AS_C", c::search);
		server.on("_WSTXX/PAGE_WSTX4AS_C", c::page);
		server.on("_WSTXX/WSTX4AS_C_ROWS", (s, p) -> c.rows(s));
		server.on("_WSTXX/WSTX4AS_C_PAGE", (s, p) -> String.valueOf(page(s)));
		server.on("_WSTXX/WSTX4AS_C_MORE", (s, p) -> (page(s) + 1) * PAGE_SIZE < hits(s).size());
		server.on("_WSTXX/WSTX4AS_C_TERM", (s, p) -> s.state.get("wst.search.term"));
		server.on("_WSTXX/WSTX4AS_C_SUGGEST", c::suggest);
		server.on("_WSTXX/WSTXX_R_PLB_INS", c::plbInsert);
		server.on("SORTIMENT/SET_WGR_BY_ID", c::setGroup);
		server.on("SORTIMENT/SELECT_WST4WGR_LIST", (s, p) -> c.groupRows(s));
		server.onGet("/image", SearchCalls::picture);
	}

	/** Value: the term, or {term, "true" for the user's suppliers only}. Answers the hit count. */
	private Object search(Session s, Property p) throws Refusal {
		Object v = p.getValue();
		String term = v instanceof String[] ? ((String[]) v)[0] : (String) v;
		boolean limited = v instanceof String[] && ((String[]) v).length > 1 && "true".equals(((String[]) v)[1]);
		if (term == null || term.trim().length() < 3)
			throw new Refusal("Please enter at least three characters.");
		List<Row> hits = new ArrayList<>();
		for (Row a : server.data.table("articles").rows)
			if (matches(a, term.trim()) && (!limited || customerOf(s, a.get("LIF_ID"))))
				hits.add(a);
		s.state.put("wst.search.term", term);
		s.state.put("wst.search.hits", hits);
		s.state.put("wst.search.page", 0);
		return String.valueOf(hits.size());
	}

	/** Value: int[]{page}. Answers the number of articles on it. */
	private Object page(Session s, Property p) throws Refusal {
		if (s.state.get("wst.search.hits") == null)
			throw new Refusal("There is no search to page through.");
		s.state.put("wst.search.page", Math.max(0, ((int[]) p.getValue())[0]));
		return String.valueOf(pageRows(s).size());
	}

	private String[][] rows(Session s) {
		List<String[]> out = new ArrayList<>();
		out.add(WST_COLUMNS.clone());
		for (Row a : pageRows(s))
			out.add(articleRow(server.data, a));
		return out.toArray(new String[0][]);
	}

	/** Value: the beginning of a word. Answers up to ten article names containing it. */
	private Object suggest(Session s, Property p) {
		String part = String.valueOf(p.getValue()).trim().toLowerCase(Locale.ROOT);
		Set<String> names = new LinkedHashSet<>();
		for (Row a : server.data.table("articles").rows)
			if (part.length() > 0 && names.size() < 10 && a.get("WST_NAME").toLowerCase(Locale.ROOT).contains(part))
				names.add(a.get("WST_NAME"));
		return names.toArray(new String[0]);
	}

	/** Value: the article id. Counts one more request for its product data; answers the count. */
	private Object plbInsert(Session s, Property p) throws Refusal {
		String wstId = String.valueOf(p.getValue());
		if (server.data.table("articles").first("WST_ID", wstId) == null)
			throw new Refusal("Unknown article " + wstId + ".");
		Data.Table plbs = server.data.table("plbs");
		Row r = plbs.first("WST_ID", wstId);
		if (r == null)
			r = plbs.add(wstId, "0", "1");
		r.set("PLB_COUNT", String.valueOf(Integer.parseInt(r.get("PLB_COUNT")) + 1));
		r.set("CAN_REQUEST", "0");
		return r.get("PLB_COUNT");
	}

	/** Value: the group id. Chooses the goods group whose articles the catalogue lists. */
	private Object setGroup(Session s, Property p) throws Refusal {
		String id = new BigDecimal(String.valueOf(p.getValue())).stripTrailingZeros().toPlainString();
		if (server.data.table("groups").first("WGR_ID", id) == null)
			throw new Refusal("Unknown goods group " + id + ".");
		s.state.put("wgr", id);
		return id;
	}

	/** The articles of the chosen group, of the chosen supplier when there is one. */
	private String[][] groupRows(Session s) {
		List<String[]> out = new ArrayList<>();
		out.add(WST_COLUMNS.clone());
		for (Row a : server.data.table("articles").where("WGR_ID", (String) s.state.get("wgr")))
			if (s.state.get("supplier") == null || a.get("LIF_ID").equals(s.state.get("supplier")))
				out.add(articleRow(server.data, a));
		return out.toArray(new String[0][]);
	}

	/** The article as the app reads it, with its supplier's and group's names. */
	static String[] articleRow(Data data, Row a) {
		Row lif = data.table("suppliers").first("LIF_ID", a.get("LIF_ID"));
		String[] row = new String[WST_COLUMNS.length];
		for (int i = 0; i < row.length; i++) {
			String c = WST_COLUMNS[i];
			row[i] = "LIF_NAME".equals(c) ? (lif != null ? lif.get("LIF_NAME") : "") : a.get(c);
		}
		return row;
	}

	/** A GTIN finds its article; words must each occur in the name, number, supplier or group. */
	private boolean matches(Row a, String term) {
		if (term.matches("[0-9]{8}|[0-9]{12,14}"))
			return term.equals(a.get("GTIN"));
		Row lif = server.data.table("suppliers").first("LIF_ID", a.get("LIF_ID"));
		String text = (a.get("WST_NAME") + " " + a.get("WST_BSTNR") + " " + a.get("WGR_NAME") + " "
				+ (lif != null ? lif.get("LIF_NAME") : "")).toLowerCase(Locale.ROOT);
		for (String word : term.toLowerCase(Locale.ROOT).split("\\s+"))
			if (!text.contains(word.startsWith("+") ? word.substring(1) : word))
				return false;
		return true;
	}

	private boolean customerOf(Session s, String lifId) {
		for (Row c : server.data.table("customers").where("USERNAME", s.user.get("USERNAME")))
			if (c.get("LIF_ID").equals(lifId))
				return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Row> hits(Session s) {
		Object h = s.state.get("wst.search.hits");
		return h != null ? (List<Row>) h : new ArrayList<>();
	}

	private static int page(Session s) {
		Object p = s.state.get("wst.search.page");
		return p != null ? (Integer) p : 0;
	}

	private static List<Row> pageRows(Session s) {
		List<Row> hits = hits(s);
		int from = Math.min(hits.size(), page(s) * PAGE_SIZE);
		return hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE));
	}

	/** GET /image?id=..&width=..&height=..: a PNG square in a colour made from the id. */
	private static void picture(HttpExchange exchange) throws IOException {
		String id = "", query = exchange.getRequestURI().getRawQuery();
		int w = 64, h = 64;
		for (String pair : query != null ? query.split("&") : new String[0]) {
			String[] kv = pair.split("=", 2);
			String val = kv.length > 1 ? kv[1] : "";
			if ("id".equals(kv[0]))
				id = val;
			else if ("width".equals(kv[0]) && val.matches("[0-9]{1,4}"))
				w = Math.max(1, Math.min(1024, Integer.parseInt(val)));
			else if ("height".equals(kv[0]) && val.matches("[0-9]{1,4}"))
				h = Math.max(1, Math.min(1024, Integer.parseInt(val)));
		}
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ImageIO.write(img, "png", buf);
		exchange.getResponseHeaders().add("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, buf.size());
		try (OutputStream out = exchange.getResponseBody()) {
			buf.writeTo(out);
		}
	}
}
