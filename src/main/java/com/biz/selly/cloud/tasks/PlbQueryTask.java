/*
 * Sends the article ids in one request and turns the answer rows after the header into PLBs. The
 * callback always gets the cached hits, together with either the fetched PLBs or the error.
 */
package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.service.PlbResultCallback;

import dorviria.selly.transfer.Property;

/**
 * Fetches the PLBs (product information requests) of articles from the order server and hands
 * them with the cached ones to the callback.
 */
public class PlbQueryTask extends ServerQuery {

	final FoodApp app;
	final String[] wstIds;
	final PLB[] cachedHits;
	final PlbResultCallback callback;

	public PlbQueryTask(FoodApp app, String[] wstIds, PLB[] cachedHits, PlbResultCallback callback) {
		super(new Property("_WSTXX", "WSTXX_R_PLB_SELECT", wstIds));
		this.app = app;
		this.wstIds = wstIds;
		this.cachedHits = cachedHits;
		this.callback = callback;
	}

	/** Rows WST_ID, PLB_COUNT, CAN_REQUEST. */
	@Override
	public void executeResponse() {
		PLB[] fetched;
		try {
			String[][] table = (String[][]) answer("_WSTXX", "WSTXX_R_PLB_SELECT");
			// The header row is left out: a table of 3 rows gives 2 PLBs.
			fetched = new PLB[table.length - 1];
			for (int i = 1; i < table.length; i++)
				fetched[i - 1] = PLB.fromRow(table[0], table[i]);
		} catch (RuntimeException e) {
			// On failure the cached hits still go out, with null in place of the fetched ones.
			callback.plbsFetched(cachedHits, null, e);
			return;
		}
		callback.plbsFetched(cachedHits, fetched, null);
	}
}
