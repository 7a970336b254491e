/*
 * Joins the cached PLB hits and the fetched PLBs into one array, hits first, adds each fetched PLB
 * to the cache and sends the whole array with its count. Errors are rethrown into the same
 * handler, and the execution flag is cleared in every case.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.models.PlbSearchModel;

/**
 * Takes the PLBs the order server answered: keeps them in the cache, answers them with the cached
 * hits and ends the wait.
 */
public class PlbResultCallback {

	final OrderService service;
	final PlbSearchModel cache;
	final boolean[] executionState;

	PlbResultCallback(OrderService service, PlbSearchModel cache, boolean[] executionState) {
		this.service = service;
		this.cache = cache;
		this.executionState = executionState;
	}

	/** Called once with the cached hits and the fetched PLBs, or with the error that kept it from them. */
	public void plbsFetched(PLB[] hits, PLB[] fetched, Throwable error) {
		try {
			if (error != null)
				throw error;
			// Two hits and three fetched PLBs give a result of five elements, with the fetched
			// PLBs at indexes 2 to 4.
			PLB[] result = new PLB[hits.length + fetched.length];
			System.arraycopy(hits, 0, result, 0, hits.length);
			for (int i = 0; i < fetched.length; i++) {
				cache.add(fetched[i], false);
				result[hits.length + i] = fetched[i];
			}
			service.sendResult(result.length + " plbs.", false, result, null);
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(executionState, false);
		}
	}
}
