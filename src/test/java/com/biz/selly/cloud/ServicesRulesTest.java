/*
 * Tests the services' rules by starting order, report, product and catalogue services directly
 * with a command, waiting for them to finish and reading the info text of their broadcast reply.
 * ask builds the request the way the screens do and picks the reply by a unique action, and info
 * turns the reply into one string, prefixed with "error: " when the error flag is set. Server
 * state is changed through the StubServer tables and handlers between calls, and rows are written
 * straight into the local product table, so cache, refresh and failure paths can be reached in
 * turn. deliverFromAnotherProcess sends a broadcast whose statistics went through a Parcel round
 * trip.
 */
package com.biz.selly.cloud;

import static com.biz.selly.cloud.ServicesJobsTest.app;
import static com.biz.selly.cloud.ServicesJobsTest.pm;
import static com.biz.selly.cloud.ServicesJobsTest.storedProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.INGREDIENTUpdated;
import com.biz.selly.cloud.beans.WSTPRSEUpdated;
import com.biz.selly.cloud.db.PrdDatabaseHelper;
import com.biz.selly.cloud.model.AppServices;
import com.biz.selly.cloud.model.CacheFileNames;

import dorviria.selly.a.a.ConnectionSettings;
import stubserver.Data.Row;
import stubserver.StubServer;
import stubserver.StubServer.Refusal;

/**
 * The rules the services rest on: refresh intervals, cache answers, error replies that end the
 * service's wait, the report relogin and the "no statistics" markers crossing processes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

	/**
	 * A fresh host per test; each test logs in first except the one that only feeds broadcasts to
	 * the model.
	 */
	final AppHost host = new AppHost();

	/**
	 * Counts ask calls so each request gets its own reply action.
	 */
	private int asked;

	/**
	 * Starts the service through AppServices as the screens do, with the command and parameters,
	 * runs it and returns its reply (null for none).
	 */
	Intent ask(String service, String cmd, String... params) {
		// Order and prdx replies go to a ".query.result.msg" key, report and prins replies to
		// ".service.result.msg"; for example, ask("order", "X") sets "order.service.cmd" to "X"
		// and "order.query.result.msg" to "rules.reply.1".
		boolean query = service.equals("order") || service.equals("prdx");
		// The pre-increment makes the first action "rules.reply.1", and a new suffix per call
		// keeps an earlier reply from matching a later request.
		String action = "rules.reply." + ++asked;
		// Report and prins use their own parameter keys; order and prdx fall through to
		// "order.query.params" and "prdx.query.params".
		String paramKey = service.equals("report") ? "report.service.query.params"
				: service.equals("prins") ? "prins.prd.query.params" : service + ".query.params";
		ServiceRequest request = i -> {
			i.putExtra(service + ".service.cmd", cmd);
			i.putExtra(service + (query ? ".query" : ".service") + ".result.msg", action);
			// With no parameters the extra is left out altogether, which is how the tests reach
			// the "No wstids" and "No given wsts" errors.
			if (params.length > 0)
				i.putExtra(paramKey, params);
		};
		AppServices services = app().getServices();
		if (service.equals("order"))
			services.startOrderService(request);
		else if (service.equals("report"))
			services.startReportService(request);
		else if (service.equals("prdx"))
			services.startPRDXService(request);
		else
			services.startPrinsService(request);
		// Waits until no started service is left queued, so the reply broadcast, if any, has been
		// sent by then.
		host.until(() -> shadowOf(app()).peekNextStartedService() == null);
		Intent reply = null;
		// Keeps the last matching broadcast and returns null when the service sent none, as the
		// clear commands in the cache test expect.
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				reply = i;
		return reply;
	}

	static String info(Intent reply) {
		for (String key : reply.getExtras().keySet())
			if (key.endsWith("result.info"))
				return (reply.getBooleanExtra(key.replace("info", "iserror"), false) ? "error: " : "") + reply.getStringExtra(key);
		return null;
	}

	@Test
	public void statisticsWaitForTheMonitorIntervalUnlessAskedFor() {
		host.login("anna", "secret1");
		host.settle();
		// Right after login the statistics are current, so no refresh is required.
		assertFalse(pm().isRefreshEKSStatisticsRequired(false, null));
		// As after a restart of the report service's process: the statistics kept on disk count.
		ask("report", "REPORT_SERVICE_CLEAR_EKSSTATISTICS");
		// After a clear, a refresh before the monitor interval is answered with a delay and fills
		// the model from the statistics kept on disk (2 watched).
		assertTrue(info(ask("report", "REPORT_SERVICE_REFRESH_EKSSTATISTICS")).startsWith("delay refresh eksstatistics until"));
		assertEquals(2, pm().getEKSStatistics().watchedCount);
		ask("report", "REPORT_SERVICE_CLEAR_ABOSTATISTICS");
		assertTrue(info(ask("report", "REPORT_SERVICE_REFRESH_ABOSTATISTICS")).startsWith("delay refresh abostatistics until"));
		assertEquals(4, pm().getABOStatistics().watchedCount);
		// the ingredient updates kept on disk keep their age
		ABOStatistics kept = pm().getABOStatistics();
		assertEquals(2, kept.updatedIngredients.length);
		for (INGREDIENTUpdated ia : kept.updatedIngredients) {
			Row abo = AppHost.server().data.table("abos").where("USERNAME", "anna").stream()
					.filter(r -> r.get("PRD_ID").equals(ia.prdId.toPlainString())).findFirst().get();
			// Each kept ingredient update must report an age within a minute of the time since its
			// abo's ABO_STMP on the server.
			assertEquals(System.currentTimeMillis() - Long.parseLong(abo.get("ABO_STMP")), ia.getAgeInMillis(), 60000.0);
		}

		// Asked for, they come from the server and are notified as they changed (a second price
		// moved); the price alarm notified at login was acknowledged.
		AppHost.server().data.table("purchases").first("EKS_ID", "8004").set("EKS_PRZ", "7.50");
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		ask("report", "REPORT_SERVICE_CLEAR_EKSSTATISTICS");
		assertEquals("eksstatistics", info(ask("report", "REPORT_SERVICE_QUERY_EKSSTATISTICS")));
		assertEquals("Price updates: 2", ServicesJobsTest.title(1365));
		assertNull(ServicesJobsTest.notification(1639));
		// The second query, with nothing cleared in between, is served from the cache.
		assertEquals("using cache eksstatistics", info(ask("report", "REPORT_SERVICE_QUERY_EKSSTATISTICS")));
	}

	@Test
	public void servicesAnswerFromTheirCachesUntilCleared() {
		host.login("anna", "secret1");
		host.settle();
		// Each row holds the service, the command, the expected info text (null when no reply is
		// expected) and an optional single parameter; the order of rows matters because every
		// clear changes the next answer.
		String[][] steps = {
				{ "report", "REPORT_SERVICE_QUERY_LKDS4LIF", "1 lifs.", "101" },
				{ "report", "REPORT_SERVICE_QUERY_LKDS4LIF", "using cache: 1 lifs.", "101" },
				{ "order", "ORDER_SERVICE_CLEAR_BSTCACHE", null }, { "order", "ORDER_SERVICE_BST_REFRESH", "2 bsts." },
				{ "order", "ORDER_SERVICE_BST_REFRESH", "using cached bst list" },
				{ "order", "ORDER_SERVICE_CLEAR_ELLCACHE", null }, { "order", "ORDER_SERVICE_ELL_REFRESH", "2 lifs." },
				{ "order", "ORDER_SERVICE_ELL_REFRESH", "using cached ell list" },
				{ "order", "ORDER_SERVICE_CLEAR_ABOCACHE", null }, { "order", "ORDER_SERVICE_ABO_REFRESH", "4 abos." },
				{ "order", "ORDER_SERVICE_ABO_REFRESH", "using cached abo list" },
				{ "order", "ORDER_SERVICE_QUERY_ABOS4PRD", "using cache: 1 abos.", "7001" },
				{ "order", "ORDER_SERVICE_CLEAR_ABOS4PRD", null, "7001" },
				{ "order", "ORDER_SERVICE_QUERY_ABOS4PRD", "1 abos.", "7001" },
				{ "order", "ORDER_SERVICE_PLB_QUERY", "1 plbs.", "1005" },
				{ "order", "ORDER_SERVICE_PLB_QUERY", "using cache: 1 plbs.", "1005" },
				{ "order", "ORDER_SERVICE_PLB_CLEAR_CACHE", null }, { "order", "ORDER_SERVICE_PLB_QUERY", "1 plbs.", "1005" },
				{ "report", "REPORT_SERVICE_QUERY_ESPS4WST", "1 esps.", "1001" },
				{ "report", "REPORT_SERVICE_QUERY_ESPS4WST", "using cache: 1 esps.", "1001" },
				{ "report", "REPORT_SERVICE_CLEAR_ESPS4WST", null, "1001" },
				{ "report", "REPORT_SERVICE_QUERY_ESPS4WST", "1 esps.", "1001" } };
		for (String[] s : steps) {
			Intent reply = ask(s[0], s[1], s.length > 3 ? new String[] { s[3] } : new String[0]);
			// The command is the assertion message, so a failing row names its step.
			assertEquals(s[1], s[2], reply == null ? null : info(reply));
		}
	}

	/**
	 * Writes a product row straight into the local table with a chosen stmp, using the xml the
	 * stub server holds for that id; _id goes in as a number.
	 */
	static void store(String prdId, long stmp) {
		ContentValues row = new ContentValues();
		row.put("_id", Long.valueOf(prdId));
		row.put("xml", AppHost.server().data.table("products").first("PRD_ID", prdId).get("PRD_XML"));
		row.put("stmp", stmp);
		PrdDatabaseHelper helper = new PrdDatabaseHelper(app());
		helper.getWritableDatabase().insert("prdx", null, row);
		helper.close();
	}

	@Test
	public void productsComeFromTheDatabaseWhileFreshAndOldOnesArePurged() {
		long now = System.currentTimeMillis(), day = 86400000L;
		// Ages of 40, 4 and 1 days: only the 40-day-old 7001 is gone after login, while 7002 and
		// 7003 stay.
		store("7001", now - 40 * day);
		store("7002", now - 4 * day);
		store("7003", now - day);
		host.login("anna", "secret1");
		host.settle();
		assertEquals("[7002, 7003]", storedProducts().toString());

		// the outdated 7002 is fetched again and stored as the server has it now
		Row product = AppHost.server().data.table("products").first("PRD_ID", "7002");
		// Changing the server's xml lets the check below tell a fresh fetch of 7002 from the copy
		// already stored.
		product.set("PRD_XML", product.get("PRD_XML").replace("</", " </"));
		Intent first = ask("prdx", "PRDX_SERVICE_PRDX_QUERY", "7002", "7003");
		assertEquals("2 prds.", info(first));
		PrdDatabaseHelper helper = new PrdDatabaseHelper(app());
		try (android.database.Cursor c = helper.getReadableDatabase().rawQuery("SELECT xml FROM prdx WHERE _id = ?", new String[] { "7002" })) {
			assertTrue(c.moveToFirst());
			assertEquals(product.get("PRD_XML"), c.getString(0));
		} finally {
			helper.close();
		}
		String stats = first.getStringExtra("prdx.service.statistics.msg");
		// The statistics extra reports two products handled and one removed on a fetch from the
		// server.
		assertTrue(stats, stats.contains("statistics.count=2; ") && stats.contains("statistics.removed=1; "));
		Intent again = ask("prdx", "PRDX_SERVICE_PRDX_QUERY", "7002", "7003");
		assertEquals("using cache: 2 prds.", info(again));
		// A cache answer carries no statistics extra.
		assertNull(again.getStringExtra("prdx.service.statistics.msg"));
	}

	@Test
	public void aFailedQueryEndsItsServiceWithAnErrorReply() {
		host.login("anna", "secret1");
		host.settle();
		StubServer server = AppHost.server();
		// A plain string in place of a table makes the order service fail with a
		// ClassCastException, which still comes back as an error reply.
		server.on("_WSTXX/WSTXX_R_PLB_SELECT", (s, p) -> "no table");
		assertTrue(info(ask("order", "ORDER_SERVICE_PLB_QUERY", "1005")).startsWith("error: java.lang.ClassCastException"));
		server.on("EKS_SELLYREPORT/EKSREP_ESP4MOBILE", (s, p) -> {
			// A Refusal reaches the service as an Exception carrying the handler's message.
			throw new Refusal("report server down");
		});
		assertEquals("error: java.lang.Exception: report server down", info(ask("report", "REPORT_SERVICE_QUERY_ESPS4WST", "1001")));
		server.onOpen("_WSTXX/PRDX_XML4MOBILE", (s, p) -> null);
		// An open that yields null makes the product query fail with a NullPointerException.
		assertTrue(info(ask("prdx", "PRDX_SERVICE_PRDX_QUERY", "7003")).startsWith("error: java.lang.NullPointerException"));
		server.onOpen("PRD_PRINS/SELECT_SUCHE_PRODUKT", (s, p) -> {
			throw new Refusal("catalogue down");
		});
		assertEquals("error: java.lang.Exception: catalogue down", info(ask("prins", "PRINS_SERVICE_PRD_QUERY", "salt", "3")));

		// A null command is not an error; the service only replies that there is nothing to do.
		assertEquals("Nothing to do.", info(ask("order", null)));
		assertEquals("error: java.lang.Exception: No wstids for plb query.", info(ask("order", "ORDER_SERVICE_PLB_QUERY")));
		assertEquals("error: java.lang.Exception: No given wsts for esp query.", info(ask("report", "REPORT_SERVICE_QUERY_ESPS4WST")));
		// A command the report service doesn't handle, even one meant for another service, gives
		// an error reply.
		assertEquals("error: java.lang.Exception: Unsupported command: PRDX_SERVICE_WAKEUP",
				info(ask("report", "PRDX_SERVICE_WAKEUP")));
	}

	@Test
	public void reportJobsLogInAgainWhenTheSessionIsGone() {
		host.login("anna", "secret1");
		host.settle();
		// Overwriting the session id forces the report job to log in again with the stored
		// credentials, and the query still succeeds.
		ConnectionSettings.sessionId = "forgotten by the server";
		assertEquals("1 esps.", info(ask("report", "REPORT_SERVICE_QUERY_ESPS4WST", "1001")));

		// Once the server password differs from the stored one, the relogin is refused and the
		// query ends with that error.
		AppHost.server().data.table("users").first("USERNAME", "anna").set("PASSWORD", "changed");
		ConnectionSettings.sessionId = "forgotten again";
		assertEquals("error: java.lang.Exception: The report login was refused.",
				info(ask("report", "REPORT_SERVICE_QUERY_LKDS4LIF", "102")));
	}

	static void deliverFromAnotherProcess(String action, Parcelable statistics) {
		Intent sent = new Intent(action).putExtra("report.service.result.iserror", false)
				.putExtra("report.service.result", new Parcelable[] { statistics });
		Parcel p = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back from position 0 rebuilds its extras
		// from bytes, as a broadcast from another process would; the parcel is recycled once read.
		sent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// The class loader lets the received extras resolve the statistics classes when the
		// receiver unparcels them.
		received.setExtrasClassLoader(ServicesRulesTest.class.getClassLoader());
		app().sendBroadcast(received);
		// Idling the main looper delivers the broadcast before the caller reads the model.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noStatisticsFromAnotherProcessCountAsNone() {
		EKSStatistics eks = new EKSStatistics(2, 1, 0, new WSTPRSEUpdated[0], BigDecimal.ONE, new EKL[0]);
		ABOStatistics abo = new ABOStatistics(4, 2, 0, new INGREDIENTUpdated[0]);
		pm().setEKSStatistics(eks);
		pm().setABOStatistics(abo);
		// With statistics in place, neither refresh is required before the markers arrive.
		assertFalse(pm().isRefreshEKSStatisticsRequired(false, eks));
		assertFalse(pm().isRefreshABOStatisticsRequired(false, abo));

		deliverFromAnotherProcess("report.service.result.msg.query.eks.statistics.from.monitor", CacheFileNames.emptyEksStatistics);
		deliverFromAnotherProcess("report.service.result.msg.query.abo.statistics.from.monitor", CacheFileNames.emptyAboStatistics);
		// assertSame requires the model to hold the marker instances themselves after the Parcel
		// round trip, not only equal copies.
		assertSame(CacheFileNames.emptyEksStatistics, pm().getEKSStatistics());
		assertSame(CacheFileNames.emptyAboStatistics, pm().getABOStatistics());
		// Once the markers are in the model they count as no statistics, so both refreshes are
		// required again.
		assertTrue(pm().isRefreshEKSStatisticsRequired(false, null));
		assertTrue(pm().isRefreshABOStatisticsRequired(false, null));
	}
}
