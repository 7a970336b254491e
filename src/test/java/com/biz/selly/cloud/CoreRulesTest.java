/*
 * Checks the rules behind the core jobs: which settings file is chosen by screen size and build,
 * the theme and monitor interval, how transactions pass between screens, and rechecking the
 * network. It reuses AppHost and the static helpers of CoreJobsTest. The Config qualifiers make
 * Robolectric run some tests as tablets with a given smallest width.
 */
package com.biz.selly.cloud;

import static com.biz.selly.cloud.CoreJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.model.PresentationModel;

/** The rules the core's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	final AppHost host = new AppHost();

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletAndBetaBuildsGetTheirOwnSettings() {
		// On a 600dp screen the default theme is the semi-large one, even before login.
		assertEquals(R.style.AppThemeSemiLarge, app().getThemeResId());
		Activity dashboard = host.login("anna", "secret1");
		drawer(dashboard, 16);
		SettingsActivity2 settings = (SettingsActivity2) host.until(() -> host.current() instanceof SettingsActivity2);
		assertEquals(R.xml.preferences_tablet, settings.getIntent().getIntExtra("settings.file.selector", 0));
		assertTrue(app().getPresentationModel().isWST7TabletMode(settings));
		((CheckBoxPreference) settings.findPreference("pref_WST7TabletMode")).setChecked(false);
		assertFalse(app().getPresentationModel().isWST7TabletMode(settings));
		settings.finish();
		// After the version name becomes a beta one, reopening settings gives the debug
		// preferences file, so the file is chosen each time settings open.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.4.0-beta";
		drawer(host.until(() -> host.current() == dashboard), 16);
		// The isFinishing check skips the settings screen that was just finished and may still be
		// current.
		settings = (SettingsActivity2) host.until(() -> host.current() instanceof SettingsActivity2 && !host.current().isFinishing());
		assertEquals(R.xml.preferences_debug, settings.getIntent().getIntExtra("settings.file.selector", 0));
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void themeAndMonitorIntervalFollowTheirRules() {
		PresentationModel pm = app().getPresentationModel();
		assertEquals(R.style.AppThemeLarge, app().getThemeResId());
		Activity dashboard = host.login("anna", "secret1");
		drawer(dashboard, 16);
		SettingsActivity2 settings = (SettingsActivity2) host.until(() -> host.current() instanceof SettingsActivity2);
		ListPreference theme = (ListPreference) settings.findPreference("pref_apptheme_64");
		// 100 is a user choice: it is stored as the user's theme and mapped to the semi-small
		// theme for tablet mode. 200, this screen's own theme, stores 0 instead.
		theme.setValue("100");
		assertEquals(R.style.AppThemeRegular, app().getThemeResId());
		assertEquals(100, pm.getPrefLong("i.foodapp.app.theme.usr", 0));
		assertEquals(R.style.AppThemeSemiSmall, app().translateTheme4TabletMode());
		// the screen's own theme is no user choice
		theme.setValue("200");
		assertEquals(R.style.AppThemeLarge, app().getThemeResId());
		assertEquals(0, pm.getPrefLong("i.foodapp.app.theme.usr", 0));
		assertEquals(R.style.AppThemeSemiLarge, app().translateTheme4TabletMode());
		((ListPreference) settings.findPreference("pref_MonitorIntervalFactor_132")).setValue("2");
		assertEquals(2, pm.getPrefLong("foodapp.monitor.refresh.factor", 0));
		// Adapting from factor 3 with false leaves 1 stored, replacing the 2 chosen just before.
		app().adaptMonitorIntervalFactor(3, false);
		assertEquals(1, pm.getPrefLong("foodapp.monitor.refresh.factor", 0));
	}

	@Test
	public void transactionsPassOnAndReturnToTheirStarter() {
		DashboardActivity dashboard = (DashboardActivity) host.login("anna", "secret1");
		host.settle();
		PresentationModel pm = app().getPresentationModel();
		final int[] rollbacks = new int[1];
		// The anonymous subclass counts rollbacks while keeping the base behaviour.
		ActivityTransaction first = new ActivityTransaction("T", "First") {
			@Override
			public void rollback() {
				super.rollback();
				rollbacks[0]++;
			}
		};
		dashboard.createTransaction(first, LoginActivity2.class);
		ActivityTransaction second = new ActivityTransaction("T", "Chosen") {
		};
		// a new transaction rolls back the one started before
		dashboard.startTransaction(second, LoginActivity2.class);
		assertEquals(1, rollbacks[0]);
		// A rolled-back transaction is removed from the presentation model.
		assertNull(pm.getTransaction(first.getId()));
		LoginActivity2 one = (LoginActivity2) host.until(() -> host.current() instanceof LoginActivity2);
		assertSame(second, one.getCurrentTransaction());
		assertEquals("Chosen", one.getTitle().toString());
		// the next screen gets the open transaction
		one.startActivity(new Intent(one, LoginActivity2.class));
		LoginActivity2 two = (LoginActivity2) host.until(() -> host.current() instanceof LoginActivity2 && host.current() != one);
		assertSame(second, two.getCurrentTransaction());
		// Committing and then finishing both screens leads back to the dashboard. The committed
		// transaction is dropped from the model later, hence the wait.
		second.commit();
		two.finish();
		host.until(() -> host.current() == one);
		one.finish();
		// back on the dashboard, the transaction it started is done with
		host.until(() -> pm.getTransaction(second.getId()) == null);
	}

	@Test
	public void networkStateIsCheckedAgainUntilItIsThere() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow connectivity manager reports a disconnected wifi network, so the start screen
		// shows the error button with a no-network message.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		host.start();
		Activity start = host.until(() -> host.current() instanceof StartActivity
				&& host.current().findViewById(R.id.toolkit_error_button).isShown());
		start.findViewById(R.id.toolkit_error_button).performLongClick();
		assertTrue(message(), message().contains("No network"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// isConnectedMobile has just seen the connection, so the later check still answers true
		// with no network information at all.
		assertTrue(app().isConnectedMobile());
		// a network found is believed for a minute
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(app().isNetworkConnected());
	}
}
