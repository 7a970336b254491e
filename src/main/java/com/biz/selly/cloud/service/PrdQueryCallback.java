/*
 * Gets the cached and the fetched products from PrdQueryRequest and merges them, cached first. It
 * puts each fetched product into the model, saves the model and then sends the merged array with
 * its count. Failures go to the service's handler, and the pending flag is cleared in every case.
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.models.PrdCollectionModel;

/**
 * Takes the products the order server answered: puts them into the search model, stores the model
 * in the local database, answers them with the cached ones and ends the wait.
 */
public class PrdQueryCallback {

	final PRDXService service;
	final PrdCollectionModel model;
	final boolean sendstats;
	final boolean[] pending;

	PrdQueryCallback(PRDXService service, PrdCollectionModel model, boolean sendstats, boolean[] pending) {
		this.service = service;
		this.model = model;
		this.sendstats = sendstats;
		this.pending = pending;
	}

	/** Called once with the cached and the fetched products, or with the error that kept it from them. */
	public void prdsFetched(PRD[] cached, PRD[] fetched, Throwable error) {
		try {
			if (error != null)
				throw error;
			PRD[] result = new PRD[cached.length + fetched.length];
			System.arraycopy(cached, 0, result, 0, cached.length);
			for (int i = 0; i < fetched.length; i++) {
				// Each fetched product is removed before it is added, so an earlier entry for it
				// gives way to the new one.
				model.remove(fetched[i]);
				model.add(fetched[i], false);
				result[cached.length + i] = fetched[i];
			}
			PRDXService.storeSearchResults(service, model);
			PRDXService.sendQueryResult(service, result.length + " prds.", result, sendstats);
		} catch (Throwable e) {
			service.handleException(e);
		} finally {
			service.setExecutionStatus(pending, false);
		}
	}
}
