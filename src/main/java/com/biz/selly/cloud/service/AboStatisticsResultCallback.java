/*
 * Runs once for each ABO statistics query on the report service. It refuses the data when the
 * job's relogin was not answered. Otherwise it stores the statistics under a fixed preference key,
 * puts them into the presentation model, alerts the user only when they differ from the previous
 * statistics, and broadcasts them. The in-progress flag is cleared in every case.
 */
package com.biz.selly.cloud.service;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABOStatistics;

/**
 * Takes the ABO statistics the report server answered: stores them, notifies the user when they
 * changed, broadcasts them and ends the wait.
 */
public class AboStatisticsResultCallback {

	final ReportService service;
	final boolean[] inProgress;
	final boolean[] loggedIn;
	final SharedPreferences prefs;
	final ABOStatistics previous;

	AboStatisticsResultCallback(ReportService service, boolean[] inProgress, boolean[] loggedIn,
			SharedPreferences prefs, ABOStatistics previous) {
		this.service = service;
		this.inProgress = inProgress;
		this.loggedIn = loggedIn;
		this.prefs = prefs;
		this.previous = previous;
	}

	/** Called once by the query with the statistics, or with the error that kept it from them. */
	public void statisticsFetched(ABOStatistics statistics, Throwable error) {
		try {
			if (error != null)
				throw error;
			// The loggedIn array is the one ReloginCallback writes at the start of the same job.
			if (!ReloginCallback.isLoggedIn(loggedIn))
				throw new Exception("The report server did not log in.");
			statistics.putPreferences(prefs, "report.service.persistent.abo.statistics");
			((FoodApp) service.app).getPresentationModel().setABOStatistics(statistics);
			// A null previous value always counts as a change, so the user is notified.
			if (previous == null || !previous.equals(statistics))
				ReportService.notifyAboStatistics(service, statistics);
			ReportService.broadcastInfo(service, "abostatistics", new Parcelable[] { statistics });
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(inProgress, false);
		}
	}
}
