/*
 * Consumes the LOGIN answer table. A denial is reported at once with the trials flag. On access it
 * stores the user's credentials and names, the prins and report hosts, the recommended version,
 * the auto-login preferences and the client ids. Only after all of that is stored is success
 * reported through app.invokeLater. setResponseProperties must run before executeResponse, because
 * the latter reads the stored responses.
 */
package com.biz.selly.cloud.model;

import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.cloud.app.FoodApp;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

import java.util.Arrays;
import java.util.List;

/**
 * Turns the server's LOGIN answer into the user's credentials, the hosts and the recommended
 * version, saves auto-login and client id, and lets the app go on, or back to the login screen
 * when the server denies access.
 */
class LoginConsumer implements DataConsumer {

	final FoodApp app;

	/**
	 * Set by setResponseProperties and read once by executeResponse.
	 */
	private Property[] responses;

	LoginConsumer(FoodApp app) {
		this.app = app;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		// The answer is a table: row 0 holds the column names and row 1 the user's values. Every
		// column is looked up by name, so the server's column order does not matter.
		final String[][] table = (String[][]) RequestManager.getResponseValue(responses, "CUSTOMER_SELLYORDER", "LOGIN");
		final List<String> columns = Arrays.asList(table[0]);
		final String[] row = table[1];
		// Any ACCESS value other than the text "true", null included, counts as a denial.
		if (!"true".equals(row[columns.indexOf("ACCESS")])) {
			final boolean trialsExceeded = "true".equals(row[columns.indexOf("TRIALS_EXCEEDED")]);
			// The outcome goes through app.invokeLater rather than being reported from here; the
			// captured values are final so the Runnable can use them.
			app.invokeLater(new Runnable() {
				public void run() {
					app.onUsrAccess(false, trialsExceeded, null, null, null);
				}
			});
			return;
		}
		final String usr = row[columns.indexOf("USERNAME")];
		final String secret = row[columns.indexOf("SECRET")];
		// Auto-login is kept only when the user checked it and the guest-access preference is not
		// "true", so a guest login never saves its secret.
		final boolean autoLogin = app.isAutoLoginChecked() && !"true".equals(app.getPreference("i.foodapp.login.guest.access"));
		UserCredentials uc = app.setUserCredentials(usr, secret, autoLogin, app.getOrderHost());
		uc.setPerFirst(row[columns.indexOf("PER_FIRST")]);
		uc.setPerLast(row[columns.indexOf("PER_LAST")]);
		app.setPrinsHost(row[columns.indexOf("PRINS_HOST")]);
		app.setReportHost(row[columns.indexOf("REPORT_HOST")]);
		app.setRecommendedVersionCode(row[columns.indexOf("VERSION_CODE_RECOMMENDED")]);
		// The flag is written even when false, which turns off a previously stored auto-login;
		// user and secret are written only when it is on.
		app.putPreference("autologin.enabled", String.valueOf(autoLogin));
		if (autoLogin) {
			app.putPreference("autologin.usr", usr);
			app.putPreference("autologin.pwd", secret);
		}
		// The client id is saved only when both forms are present, so the two stored values never
		// disagree about which one is missing.
		if (ConnectionSettings.ucid != null && ConnectionSettings.ucid64 != null) {
			app.putPreference("app.ucid", ConnectionSettings.ucid);
			app.putPreference("app.ucid.64", ConnectionSettings.ucid64);
		}
		// Success is reported last, after the credentials, hosts and preferences above are in
		// place.
		app.invokeLater(new Runnable() {
			public void run() {
				app.onUsrAccess(true, false, usr, secret, null);
			}
		});
	}
}
