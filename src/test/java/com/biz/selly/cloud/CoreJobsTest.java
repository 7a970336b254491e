/*
 * Drives the whole app through its screens under Robolectric against a stub server, using AppHost
 * to start the app, log in, wait for a condition and settle. Tests wait on screen state with
 * host.until because requests and screen changes finish asynchronously. The static helpers at the
 * end (signing in, tapping drawer entries, reading the last dialog's message, collecting
 * loading-screen names and spying on server calls) are shared with CoreRulesTest through a static
 * import. Helpers that record things start recording when they are called, so each test sets them
 * up before the step it observes.
 */
package com.biz.selly.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.menu.DrawerMenuItem;
import com.biz.selly.cloud.model.PresentationModel;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.transfer.Property;
import stubserver.StubServer;

/** The jobs of the core: start, login, guest login, links, logout, settings, errors. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	/**
	 * JUnit creates a new instance for each test method, so every test gets a fresh host.
	 */
	final AppHost host = new AppHost();

	@Test
	public void startShowsLoginOrLogsInWithTheSavedLogin() throws Exception {
		host.start();
		host.until(() -> host.current() instanceof LoginActivity2);
		host.login("anna", "secret1");
		host.settle();
		// the app starts anew: nothing in memory, the login saved in the preferences
		app().clearUserCredentials();
		ConnectionSettings.sessionId = null;
		ConnectionSettings.cookie = null;
		// The spy is set up before the restart so that the automatic login request is recorded.
		List<Object> logins = spy("CUSTOMER_SELLYORDER/LOGIN");
		host.start();
		host.until(() -> !logins.isEmpty() && host.current() instanceof DashboardActivity);
		assertEquals("anna", arg(logins.get(0), "USERNAME"));
		assertNotNull(arg(logins.get(0), "ENCRYPTEDPWD"));
		assertEquals("anna", app().getUserCredentials().username);
	}

	@Test
	public void loginRefusesAWrongPasswordAndLetsTheRightOneIn() {
		// Names are collected from this point on, so they include the loading screen shown after
		// the successful login.
		List<String> names = loadingNames();
		signIn("anna", "wrong");
		// The first wrong password counts as one of three trials, and the user stays on the login
		// screen.
		host.until(() -> message().startsWith("Wrong user name or password (1 of 3 trials)."));
		assertTrue(host.current() instanceof LoginActivity2);
		signIn("anna", "secret1");
		host.until(() -> host.current() instanceof DashboardActivity);
		assertTrue(names.toString(), names.contains("Anna Berger"));
	}

	@Test
	public void lockoutCountsDownAndEnds() {
		// Both the server's lock setting and the local lock time are set to two seconds so that
		// the lockout ends within the test. The old static value is restored in finally so that it
		// does not carry over into other tests.
		AppHost.server().data.table("settings").first("NAME", "login.lock.seconds").set("VALUE", "2");
		int lockSeconds = TrialsCounterThread.lockSeconds;
		TrialsCounterThread.lockSeconds = 2;
		try {
			// Three wrong attempts reach the limit. The switcher's second child is the lockout
			// view with its counter.
			for (int i = 0; i < 3; i++)
				signIn("karl", "wrong");
			LoginActivity2 login = (LoginActivity2) host.until(() -> host.current() instanceof LoginActivity2
					&& ((ViewSwitcher) host.current().findViewById(R.id.etTrialsExceededSwitcher)).getDisplayedChild() == 1);
			assertFalse(login.signInButton.isEnabled());
			// a second resume keeps the lockout showing
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
			assertEquals(1, ((ViewSwitcher) login.findViewById(R.id.etTrialsExceededSwitcher)).getDisplayedChild());
			// The counter shows the seconds left, 2 or 1, until the lock ends and the button is
			// enabled again.
			host.until(() -> text(login, R.id.etTrialsExceededCounter).matches("[12]"));
			host.until(() -> login.signInButton.isEnabled());
			assertEquals(0, ((ViewSwitcher) login.findViewById(R.id.etTrialsExceededSwitcher)).getDisplayedChild());
			signIn("karl", "pass22");
			host.until(() -> host.current() instanceof DashboardActivity);
		} finally {
			TrialsCounterThread.lockSeconds = lockSeconds;
		}
	}

	@Test
	public void guestLoginReusesTheDevicesAccount() {
		List<String> names = loadingNames();
		host.start();
		host.until(() -> host.current() instanceof LoginActivity2).findViewById(R.id.btnGuestButton).performClick();
		Activity dashboard = host.until(() -> host.current() instanceof DashboardActivity);
		assertTrue(names.toString(), names.contains(app().getString(R.string.per_name_guest)));
		String guest = app().getUserCredentials().username;
		int users = AppHost.server().data.table("users").rows.size();
		host.settle();
		// The entry with id 256 returns the app to the login screen. Logging in as guest a second
		// time must give the same user name and add no row to the server's users table.
		drawer(dashboard, 256);
		host.until(() -> host.current() instanceof LoginActivity2).findViewById(R.id.btnGuestButton).performClick();
		host.until(() -> host.current() instanceof DashboardActivity && app().getUserCredentials() != null);
		assertEquals(guest, app().getUserCredentials().username);
		assertEquals(users, AppHost.server().data.table("users").rows.size());
	}

	@Test
	public void linkDialogsOpenSendAndCopyTheLinks() {
		host.start();
		Activity login = host.until(() -> host.current() instanceof LoginActivity2);
		login.findViewById(R.id.btnResetPwdButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.action_resetpwd), shadowOf(dialog).getTitle().toString());
		// The web button closes the dialog and starts a view intent for the recovery page over
		// https.
		dialog.findViewById(R.id.btnWebButton).performClick();
		assertFalse(dialog.isShowing());
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().startsWith("https://") && web.getDataString().contains("RecoverAccountPage"));

		login.findViewById(R.id.btnRegisterButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnEMAILButton).performClick();
		// The started intent carries the send intent in its EXTRA_INTENT extra. That send intent
		// has the registration page link in its text and the register action's label as its
		// subject.
		Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://m.shop.example/webapp/common/reg/NewAccountPage"));
		assertEquals(login.getString(R.string.action_register), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		login.findViewById(R.id.btnRegisterButton).performClick();
		// The copy button puts the registration link on the clipboard.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCopyButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("NewAccountPage"));
	}

	@Test
	public void logoutFromTheDrawerReachesTheServerAndAsksForALogin() throws Exception {
		Activity dashboard = host.login("karl", "pass22");
		// The spy is set up after the login, so only the logout request is recorded.
		List<Object> logouts = spy("CUSTOMER_SELLYORDER/LOGOUT");
		// The dashboard must have loaded the first user's statistics before the logout, so the
		// last step can tell them apart from the second user's.
		host.until(() -> AppHost.texts(host.current()).contains("1 price is being watched"));
		host.settle();
		drawer(dashboard, 8);
		// Entry 8 both sends the logout and brings up a new dashboard instance. Entry 4 on that
		// dashboard then leads to the login screen.
		Activity after = host.until(() -> !logouts.isEmpty() && host.current() instanceof DashboardActivity && host.current() != dashboard);
		drawer(after, 4);
		host.until(() -> host.current() instanceof LoginActivity2);
		signIn("anna", "secret1");
		// The second user lands on the search screen, where entry 64 leads to a dashboard that
		// must show that user's counts.
		drawer(host.until(() -> host.current() instanceof WST7SearchActivity), 64);
		// the new user's own statistics
		host.until(() -> host.current() instanceof DashboardActivity
				&& AppHost.texts(host.current()).containsAll(List.of("2 prices are being watched", "4 products are being watched")));
	}

	@Test
	public void settingsFromTheDrawerTakeEffect() {
		Activity dashboard = host.login("anna", "secret1");
		drawer(dashboard, 16);
		SettingsActivity2 settings = (SettingsActivity2) host.until(() -> host.current() instanceof SettingsActivity2);
		// On a phone, settings open with the phone preferences file, which has no tablet-mode
		// switch.
		assertEquals(R.xml.preferences_phone, settings.getIntent().getIntExtra("settings.file.selector", 0));
		assertNull(settings.findPreference("pref_WST7TabletMode"));
		PresentationModel pm = app().getPresentationModel();
		((CheckBoxPreference) settings.findPreference("pref_Search_WSTX4AS_C_ELLOnly")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("pref_Search_PRD_PRINS_Too")).setChecked(false);
		((ListPreference) settings.findPreference("pref_apptheme_64")).setValue("200");
		((ListPreference) settings.findPreference("pref_MonitorIntervalFactor_132")).setValue("4");
		((EditTextPreference) settings.findPreference("pref_codebase_sellyorder_101")).setText("http://127.0.0.1:9/");
		assertTrue(pm.isLimitedSearchOnly());
		assertFalse(pm.isPrinsSearchIncluded());
		assertEquals(R.style.AppThemeLarge, app().getThemeResId());
		assertEquals(4, pm.getPrefLong("foodapp.monitor.refresh.factor", 0));
		assertEquals("http://127.0.0.1:9/", ConnectionSettings.codeBase);
		assertEquals("http://127.0.0.1:9/", app().getOrderHost());
	}

	@Test
	public void aFailedRequestShowsTheErrorButtonWhichHoldsTheMessage() {
		// A closed local port and no cached connection make the first request fail.
		ConnectionSettings.codeBase = "http://127.0.0.1:9/";
		ConnectionSettings.connection = null;
		host.start();
		Activity start = host.until(() -> host.current().findViewById(R.id.toolkit_error_button) != null
				&& host.current().findViewById(R.id.toolkit_error_button).isShown());
		Button error = (Button) start.findViewById(R.id.toolkit_error_button);
		assertEquals(start.getString(R.string.toolkit_error_button_text), error.getText().toString());
		// A long click shows the error text in a dialog; a plain click then hides the button.
		error.performLongClick();
		assertTrue(message(), message().contains("Connection refused"));
		error.performClick();
		assertFalse(error.isShown());
	}

	static FoodApp app() {
		return (FoodApp) RuntimeEnvironment.getApplication();
	}

	/** Types the user name and password into the login screen the app shows next and signs in. */
	void signIn(String user, String password) {
		// If another screen is showing, the app is started again to reach the login screen. The
		// wait also covers a lockout, while the sign-in button is disabled.
		Activity before = host.current();
		if (!(before instanceof LoginActivity2))
			host.start();
		Activity login = host.until(() -> host.current() instanceof LoginActivity2
				&& ((LoginActivity2) host.current()).signInButton.isEnabled());
		((EditText) login.findViewById(R.id.etUserName)).setText(user);
		((EditText) login.findViewById(R.id.etPass)).setText(password);
		login.findViewById(R.id.btnSignInButton).performClick();
		// First waits for the login screen to be left, then for where it lands: a login screen
		// again after a refusal, or a drawer screen after success.
		host.until(() -> host.current() != login);
		host.until(() -> host.current() instanceof LoginActivity2 || host.current() instanceof DefaultDrawerActivity);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the last dialog shown; "" if none. */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog without a message into the text "null" rather than
		// throwing.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps the drawer entry with this id. */
	static void drawer(Activity a, int id) {
		// An entry may be in either drawer list, and a list without an adapter is skipped. The
		// first match is clicked; if no list has the id, the test fails.
		for (int listId : new int[] { R.id.left_drawer_list, R.id.left_drawer_list_ext }) {
			ListView list = (ListView) a.findViewById(listId);
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (((DrawerMenuItem) list.getAdapter().getItem(i)).id == id) {
					list.performItemClick(null, i, i);
					return;
				}
		}
		fail("no drawer entry " + id);
	}

	/** The names the loading screens show from now on. */
	static List<String> loadingNames() {
		final List<String> names = Collections.synchronizedList(new ArrayList<String>());
		app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				// Only loading screens whose switcher shows its second child, the name text, are
				// recorded, once on each resume.
				if (a instanceof LoadingActivity
						&& ((ViewSwitcher) a.findViewById(R.id.loading_per_name_switcher)).getDisplayedChild() == 1)
					names.add(text(a, R.id.loading_per_name_txt));
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		return names;
	}

	/** Records the request values of this server call from now on; the call answers as before. */
	@SuppressWarnings("unchecked")
	static List<Object> spy(String name) throws Exception {
		StubServer server = AppHost.server();
		// The stub server keeps its registered answers in a private map, read here by reflection.
		// The spy wraps the existing answer for this call and passes every request on to it
		// unchanged.
		Field calls = StubServer.class.getDeclaredField("calls");
		calls.setAccessible(true);
		final StubServer.Call real = ((Map<String, StubServer.Call>) calls.get(server)).get(name);
		final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		server.onOpen(name, (session, p) -> {
			// The value is recorded before answering, so a non-empty list shows that the call
			// reached the server.
			seen.add(p.getValue());
			return real.answer(session, p);
		});
		return seen;
	}

	/** The value of a named argument of a request. */
	static Object arg(Object request, String param) {
		// A request value is an array of Property; the first one with the matching parameter name
		// wins, and null is returned if none matches.
		for (Property p : (Property[]) request)
			if (param.equals(p.getParam()))
				return p.getValue();
		return null;
	}
}
