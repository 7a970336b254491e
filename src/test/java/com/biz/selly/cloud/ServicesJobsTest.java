/*
 * Drives the app under Robolectric through an AppHost, triggers background jobs (a fired alarm, a
 * connectivity broadcast, drawer clicks, dashboard taps and searches) and checks what they leave
 * behind: notifications, broadcast replies, screen texts and rows in the local product table.
 * Static helpers read notifications from the shadow NotificationManager, reply texts from the
 * recorded broadcasts and product ids from the prdx table; ServicesRulesTest imports app, pm and
 * storedProducts from here. Tests that rely on the monitor call rememberReportLogin before
 * host.start, so the stored credentials are already there when the monitor runs.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.beans.Prefs;
import com.biz.selly.cloud.db.PrdDatabaseHelper;
import com.biz.selly.cloud.menu.DrawerMenuItem;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * The jobs of the background services, each started as the app starts it: the alarm and the
 * connectivity change refresh the statistics through the monitor, the screens' fetches go through
 * the order, report, product database and product catalogue services.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	/**
	 * One host per test instance; its start, login, settle and until calls drive the app and wait
	 * on the main looper state.
	 */
	final AppHost host = new AppHost();

	/**
	 * The cast holds only while the test application is a FoodApp; otherwise every helper here
	 * fails with a ClassCastException.
	 */
	static FoodApp app() {
		return (FoodApp) RuntimeEnvironment.getApplication();
	}

	static PresentationModel pm() {
		return app().getPresentationModel();
	}

	/** What the last login left for the monitor's report refreshes (as FoodApp.onUsrAccess stores it). */
	static void rememberReportLogin(String user, String password) throws Exception {
		// Stores the password as the SHA-256 of "user:password" in hex; BigInteger(1, d) reads the
		// digest as positive, and %064x pads it to 64 digits, so a digest starting with byte 0x00
		// keeps its two leading zeros.
		byte[] d = MessageDigest.getInstance("SHA-256").digest((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		app().putPreference("autologin.enabled.4.report.service", "true");
		app().putPreference("autologin.usr.4.report.service", user);
		app().putPreference("autologin.pwd.4.report.service", String.format("%064x", new BigInteger(1, d)));
		app().putPreference("autologin.host.4.report.service", AppHost.server().url());
	}

	static Notification notification(int id) {
		// Returns null while no notification with that id has been posted, which the until
		// conditions rely on.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static String title(int id) {
		return String.valueOf(notification(id).extras.get(Notification.EXTRA_TITLE));
	}

	/** The info texts of the service replies broadcast under the action, in order. */
	static List<String> answers(String action) {
		List<String> out = new ArrayList<>();
		// Scans every broadcast sent so far, not only new ones, and takes each extra whose key
		// ends in "result.info", so one intent can add several texts.
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				for (String key : i.getExtras().keySet())
					if (key.endsWith("result.info"))
						out.add(i.getStringExtra(key));
		return out;
	}

	/** The product ids in the local product database. */
	static List<String> storedProducts() {
		List<String> ids = new ArrayList<>();
		PrdDatabaseHelper helper = new PrdDatabaseHelper(app());
		// ORDER BY _id makes the list order fixed, so assertions can compare against strings such
		// as "[7001, 7002]"; the helper is closed even when the query fails.
		try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT _id FROM prdx ORDER BY _id", null)) {
			while (c.moveToNext())
				ids.add(c.getString(0));
		} finally {
			helper.close();
		}
		return ids;
	}

	static void drawer(Activity a, int id) {
		// Looks in both drawer lists and clicks every item with the id; an id found in neither
		// list clicks nothing, and the cast requires every list item to be a DrawerMenuItem.
		for (int list : new int[] { R.id.left_drawer_list, R.id.left_drawer_list_ext }) {
			ListView l = (ListView) a.findViewById(list);
			for (int i = 0; i < l.getCount(); i++)
				if (((DrawerMenuItem) l.getItemAtPosition(i)).id == id)
					l.performItemClick(null, i, i);
		}
	}

	Activity search(Activity screen, String term) {
		AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.wst7AutoCompleteText);
		field.setText(term);
		// Submitting with the search IME action starts the query; the method then waits until the
		// detail screen is current and returns it.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return host.until(() -> host.current() instanceof WST7DetailActivity);
	}

	@Test
	public void alarmNotifiesTheStatisticsAndTheTapOpensTheUpdates() throws Exception {
		rememberReportLogin("anna", "secret1");
		host.start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// Fires the alarm that host.start scheduled, which starts the monitor's statistics refresh
		// without waiting for its time.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Waits for both notifications because they are posted separately; the third title is read
		// only after these are present.
		host.until(() -> notification(1365) != null && notification(1092) != null);
		assertEquals("Price updates: 1", title(1365));
		assertEquals("Ingredient updates: 2", title(1092));
		assertEquals("1 price above its limit +6.3%", title(1639));

		host.login("anna", "secret1");
		host.settle();
		// The tap is simulated by sending the notification's content intent once the logged-in app
		// has settled.
		notification(1365).contentIntent.send();
		Activity updates = host.until(() -> host.current() instanceof EKP0ResultActivity);
		assertTrue(AppHost.texts(updates).contains("Tomatoes"));
	}

	@Test
	public void connectivityChangeAndMonitorIntervalRefreshTheMonitor() throws Exception {
		rememberReportLogin("anna", "secret1");
		host.start();
		// A bare connectivity broadcast is enough to start the monitor refresh; the watched-count
		// notification text proves it ran.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.until(() -> notification(1092) != null);
		assertEquals("4 products are being watched", String.valueOf(notification(1092).extras.get(Notification.EXTRA_TEXT)));

		host.login("anna", "secret1");
		drawer(host.settle(), 16);
		PreferenceActivity settings = (PreferenceActivity) host.until(() -> host.current() instanceof SettingsActivity2);
		((ListPreference) settings.findPreference("pref_MonitorIntervalFactor_132")).setValue("4");
		// Idling the main looper lets the preference change be handled, which starts the monitor
		// service with the new factor.
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the started service queued, so the intent's extras can be read as the app
		// built them.
		Intent monitor = shadowOf(app()).peekNextStartedService();
		assertEquals("REPORT_SERVICE_REFRESH_EKSSTATISTICS", monitor.getStringExtra("monitor.service.cmd"));
		// The default of 1 in getPrefLong means a result of 4 can only come from the factor set on
		// the settings screen.
		assertEquals(4, ((Prefs) monitor.getParcelableExtra("monitor.service.prefs")).getPrefLong("foodapp.monitor.refresh.factor", 1));
	}

	@Test
	public void reportAndOrderServicesHandTheirAnswersToTheScreens() {
		host.login("anna", "secret1");
		Activity dash = host.settle();
		List<String> tiles = AppHost.texts(dash);
		assertTrue(tiles.toString(), tiles.contains("Price updates: 1") && tiles.contains("4 products are being watched"));

		dash.findViewById(R.id.dashboard_wstprse_updates).performClick();
		ListView entries = (ListView) host.until(() -> host.current() instanceof EKP0ResultActivity
				&& ((ListView) host.current().findViewById(R.id.lists_list)).getCount() > 0).findViewById(R.id.lists_list);
		// Clicking the first entry of the updates list opens its detail screen; settle lets the
		// order and product fetches it starts finish before the assertions.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		Activity detail = host.until(() -> host.current() instanceof WST7DetailActivity);
		host.settle();
		assertTrue(AppHost.texts(detail).contains("Stop watching"));
		assertEquals("[2 abos.]", answers("order.query.result.msg.prd.fetch.abo.list.from.ekp0.results").toString());
		EKP tomatoes = pm().getEKP0SearchModel().getItem(0);
		assertEquals("9101", tomatoes.getWST().getESP().espId.toPlainString());
		assertEquals("A-1002", tomatoes.getWST().getLIF().getLKDs()[1].lfkNr);
		assertEquals("[2 prds.]", answers("prdx.query.result.msg.prdx.fetch.wst7.details.from.ekp0.results").toString());
		assertEquals("[7001, 7002]", storedProducts().toString());
	}

	@Test
	public void productSearchByNameOrEanBringsCatalogueProducts() {
		host.login("anna", "secret1");
		drawer(host.settle(), 4);
		Activity screen = host.until(() -> host.current() instanceof WST7SearchActivity);
		Activity salt = search(screen, "sea salt");
		assertTrue(AppHost.texts(salt).contains("Sea salt"));
		// Only the product found by name is in the local table after the first search.
		assertEquals("[7030]", storedProducts().toString());

		salt.finish();
		screen = host.until(() -> host.current() instanceof WST7SearchActivity);
		search(screen, "4001234000024");
		assertNotNull(pm().getPRDSearchModel().getItem(new PRD("7002", null)));
		// The second search, by EAN, is answered from the cache, so its reply text carries the
		// "using cache" prefix.
		assertEquals("[using cache: 1 prds.]", answers("prdx.query.result.msg.prdx.fetch.wst7.details.from.search").toString());
	}
}
