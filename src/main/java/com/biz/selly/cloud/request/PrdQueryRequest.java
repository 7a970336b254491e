package com.biz.selly.cloud.request;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.service.PrdQueryCallback;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * Fetches the product XML of the products missing in the local database from the order server and
 * hands the products with the cached ones to the callback.
 */
public class PrdQueryRequest implements Query {

	final FoodApp app;
	final String[] missingIds;
	final PRD[] cached;
	final PrdQueryCallback callback;
	private Property[] responses;

	public PrdQueryRequest(FoodApp app, String[] missingIds, PRD[] cached, PrdQueryCallback callback) {
		this.app = app;
		this.missingIds = missingIds;
		this.cached = cached;
		this.callback = callback;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("_WSTXX", "PRDX_XML4MOBILE", missingIds) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	/** Rows PRD_ID, PRD_XML. */
	@Override
	public void executeResponse() {
		PRD[] fetched;
		try {
			String[][] table = (String[][]) RequestManager.getResponseValue(responses, "_WSTXX", "PRDX_XML4MOBILE");
			fetched = new PRD[table.length - 1];
			for (int i = 1; i < table.length; i++)
				fetched[i - 1] = new PRD(table[i][0], table[i][1]);
		} catch (RuntimeException e) {
			callback.prdsFetched(cached, null, e);
			return;
		}
		callback.prdsFetched(cached, fetched, null);
	}
}
