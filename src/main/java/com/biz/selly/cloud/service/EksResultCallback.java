/*
 * Final step of an EKS statistics refresh on the report service. It accepts data only after the
 * job's relogin was answered, then stores the statistics and puts them into the presentation
 * model. When they differ from the previous statistics, it raises the overview, below-limit and
 * above-limit notifications. The processed flag and the broadcast follow, and the in-progress flag
 * is cleared whatever happened.
 */
package com.biz.selly.cloud.service;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKSStatistics;

import java.util.Vector;

/**
 * Takes the EKS statistics the report server answered: stores them, notifies the user when they
 * changed (collecting the price alarms to acknowledge), broadcasts them and ends the wait.
 */
class EksResultCallback {

	final ReportService service;
	final boolean[] inProgress;
	final boolean[] loggedIn;
	final SharedPreferences prefs;
	final EKSStatistics previous;
	final Vector quitList;
	/**
	 * Shared with the caller and written under its own monitor; it becomes true only after the
	 * statistics were stored and any notifications were raised.
	 */
	final boolean[] processed;

	EksResultCallback(ReportService service, boolean[] inProgress, boolean[] loggedIn, SharedPreferences prefs,
			EKSStatistics previous, Vector quitList, boolean[] processed) {
		this.service = service;
		this.inProgress = inProgress;
		this.loggedIn = loggedIn;
		this.prefs = prefs;
		this.previous = previous;
		this.quitList = quitList;
		this.processed = processed;
	}

	void statisticsFetched(EKSStatistics statistics, Throwable error) {
		try {
			if (error != null)
				throw error;
			if (!ReloginCallback.isLoggedIn(loggedIn))
				throw new Exception("The report server did not log in.");
			statistics.putPreferences(prefs, "report.service.persistent.eks.statistics");
			((FoodApp) service.app).getPresentationModel().setEKSStatistics(statistics);
			if (previous == null || !previous.equals(statistics)) {
				ReportService.notifyEksStatistics(service, statistics);
				// Both limit notifications receive the same quit list that the caller passed in.
				ReportService.notifyBelowLimit(service, statistics, quitList);
				ReportService.notifyAboveLimit(service, statistics, quitList);
			}
			synchronized (processed) {
				processed[0] = true;
			}
			ReportService.broadcastInfo(service, "eksstatistics", new Parcelable[] { statistics });
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(inProgress, false);
		}
	}
}
