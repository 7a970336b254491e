/*
 * Ends a batch of ESP queries on the report service. It first checks that the job's relogin was
 * answered. It then adds every fetched ESP to the cache and answers the cached ESPs followed by
 * the fetched ones, with their count in the message. Errors from the batch or from this method
 * reach the exception handler, and the in-progress flag is cleared in every case.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.beans.ESP;
import com.biz.selly.cloud.models.EspCache;

import java.util.List;
import java.util.Vector;

/**
 * Called by the last ESP query of a batch: keeps the fetched price watches in the cache, answers
 * them with the cached ones and ends the wait.
 */
public class EspResultCallback {

	final ReportService service;
	final boolean[] inProgress;
	final boolean[] loggedIn;
	final EspCache cache;
	final List fetched;
	final Vector cached;

	EspResultCallback(ReportService service, boolean[] inProgress, boolean[] loggedIn, EspCache cache, List fetched,
			Vector cached) {
		this.service = service;
		this.inProgress = inProgress;
		this.loggedIn = loggedIn;
		this.cache = cache;
		this.fetched = fetched;
		this.cached = cached;
	}

	/** Called once the queries of the batch have put their ESPs into the fetched list, or with the error that stopped them. */
	public void espsFetched(Throwable error) {
		try {
			if (error != null)
				throw error;
			if (!ReloginCallback.isLoggedIn(loggedIn))
				throw new Exception("The report server did not log in.");
			Vector<ESP> result = new Vector<ESP>(cached);
			for (Object esp : fetched) {
				// The lists are raw, so each fetched element must be an ESP or the cast fails.
				cache.add((ESP) esp, false);
				result.add((ESP) esp);
			}
			ReportService.broadcastInfo(service, result.size() + " esps.", result.toArray(new ESP[0]));
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(inProgress, false);
		}
	}
}
