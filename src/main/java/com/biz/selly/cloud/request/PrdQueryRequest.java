/*
 * Sends the missing product ids as the argument of one server property and, when the answer comes,
 * turns its table into PRD objects. The callback always gets the cached products back, together
 * with either the fetched products or the error.
 */
package com.biz.selly.cloud.request;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.service.PrdQueryCallback;
import com.biz.selly.cloud.tasks.ServerQuery;

import dorviria.selly.transfer.Property;

/**
 * Fetches the product XML of the products missing in the local database from the order server and
 * hands the products with the cached ones to the callback.
 */
public class PrdQueryRequest extends ServerQuery {

	final FoodApp app;
	final String[] missingIds;
	final PRD[] cached;
	final PrdQueryCallback callback;

	public PrdQueryRequest(FoodApp app, String[] missingIds, PRD[] cached, PrdQueryCallback callback) {
		super(new Property("_WSTXX", "PRDX_XML4MOBILE", missingIds));
		this.app = app;
		this.missingIds = missingIds;
		this.cached = cached;
		this.callback = callback;
	}

	/** Rows PRD_ID, PRD_XML. */
	@Override
	public void executeResponse() {
		PRD[] fetched;
		try {
			String[][] table = (String[][]) answer("_WSTXX", "PRDX_XML4MOBILE");
			// Row 0 is the header, so a table of three rows yields two products; a null table, or
			// one with no rows at all, throws here and is reported as the error.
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
