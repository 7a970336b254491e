/*
 * Adds the price watches of one article to a list shared with the other queries of its batch; only
 * a query holding a callback reports. All consumers of a round trip get the same answer array and
 * run in order on the worker thread.
 */
package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ESP;
import com.biz.selly.cloud.service.EspResultCallback;

import dorviria.selly.transfer.Property;

import java.util.List;

/**
 * Fetches the user's price watches (ESPs) of one article from the report server into a list; the
 * last query of a batch carries the callback that takes the batch's result.
 */
public class EspQueryTask extends ServerQuery {

	final FoodApp app;
	final String wstId;
	final List fetchedInto;
	final EspResultCallback callback;

	public EspQueryTask(FoodApp app, String wstId, List fetchedInto, EspResultCallback callback) {
		super(new Property("EKS_SELLYREPORT", "EKSREP_ESP4MOBILE", wstId));
		this.app = app;
		this.wstId = wstId;
		this.fetchedInto = fetchedInto;
		this.callback = callback;
	}

	/** Every query of the batch asks under the same name, so each takes the rows of its own article. */
	@Override
	public void executeResponse() {
		try {
			// Scans every response instead of using answer(), which would return only the first
			// Property under that name.
			for (Property p : responses) {
				if (p != null && "EKS_SELLYREPORT".equals(p.getRemoteObjectReference()) && "EKSREP_ESP4MOBILE".equals(p.getParam())) {
					String[][] table = (String[][]) p.getValue();
					for (int i = 1; i < table.length; i++) {
						ESP esp = ESP.fromRow(table[0], table[i]);
						if (esp.wstId != null && wstId.equals(esp.wstId.toPlainString()))
							fetchedInto.add(esp);
					}
				}
			}
		} catch (RuntimeException e) {
			// A query without a callback rethrows, so RequestManager passes the error on to the
			// app.
			if (callback == null)
				throw e;
			callback.espsFetched(e);
			return;
		}
		if (callback != null)
			callback.espsFetched(null);
	}
}
