package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.service.PlbResultCallback;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * Fetches the PLBs (product information requests) of articles from the order server and hands
 * them with the cached ones to the callback.
 */
public class PlbQueryTask implements Query {

	final FoodApp app;
	final String[] wstIds;
	final PLB[] cachedHits;
	final PlbResultCallback callback;
	private Property[] responses;

	public PlbQueryTask(FoodApp app, String[] wstIds, PLB[] cachedHits, PlbResultCallback callback) {
		this.app = app;
		this.wstIds = wstIds;
		this.cachedHits = cachedHits;
		this.callback = callback;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("_WSTXX", "WSTXX_R_PLB_SELECT", wstIds) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	/** Rows WST_ID, PLB_COUNT, CAN_REQUEST. */
	@Override
	public void executeResponse() {
		PLB[] fetched;
		try {
			String[][] table = (String[][]) RequestManager.getResponseValue(responses, "_WSTXX", "WSTXX_R_PLB_SELECT");
			fetched = new PLB[table.length - 1];
			for (int i = 1; i < table.length; i++)
				fetched[i - 1] = PLB.fromRow(table[0], table[i]);
		} catch (RuntimeException e) {
			callback.plbsFetched(cachedHits, null, e);
			return;
		}
		callback.plbsFetched(cachedHits, fetched, null);
	}
}
