/*
 * Ends a batch of per-product ABO queries. The hits already known are answered first, followed by
 * every fetched ABO, and fetched ABOs that are missing from the cache are added to it. Failures
 * from the batch or from this method reach the service's exception handler, and the execution flag
 * is cleared in every case.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.models.ABOSearchModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Called by the last ABO query of a batch: keeps the fetched ABOs in the cache, answers them with
 * the cached hits and ends the wait.
 */
public class AboResultCallback {

	final OrderService service;
	final boolean[] executionState;
	final ABOSearchModel cache;
	final ABOSearchModel fetched;
	final Vector<ABO> hits;

	AboResultCallback(OrderService service, boolean[] executionState, ABOSearchModel cache, ABOSearchModel fetched,
			Vector<ABO> hits) {
		this.service = service;
		this.executionState = executionState;
		this.cache = cache;
		this.fetched = fetched;
		this.hits = hits;
	}

	/** Called once the queries of the batch have put their ABOs into the fetched model, or with the error that stopped them. */
	public void abosFetched(Throwable error) {
		try {
			// Rethrowing the error lets one catch block report both batch errors and errors raised
			// here.
			if (error != null)
				throw error;
			List<ABO> result = new ArrayList<ABO>(hits);
			for (ABO abo : fetched.getList()) {
				// An ABO already in the cache is not added twice, yet it is still part of the
				// answer.
				if (cache.getItem(abo) == null)
					cache.add(abo, false);
				result.add(abo);
			}
			service.sendResult(result.size() + " abos.", false, result.toArray(new ABO[0]), null);
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(executionState, false);
		}
	}
}
