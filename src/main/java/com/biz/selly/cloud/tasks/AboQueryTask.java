/*
 * Each instance asks for one product's ABOs under the shared remote parameter. When the answer
 * comes, it scans every response property with that object and parameter and keeps only the rows
 * whose product id equals its own. A query with a callback reports either success or the runtime
 * error through it.
 */
package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.models.ABOSearchModel;
import com.biz.selly.cloud.service.AboResultCallback;

import dorviria.selly.transfer.Property;

/**
 * Fetches the user's ABOs of one product from the order server into a model; the last query of a
 * batch carries the callback that takes the batch's result.
 */
public class AboQueryTask extends ServerQuery {

	final FoodApp app;
	final String prdId;
	final ABOSearchModel fetchedInto;
	final AboResultCallback callback;
	/** Whether the model tells its observers of each ABO added. */
	final boolean notifyObservers;

	public AboQueryTask(FoodApp app, String prdId, ABOSearchModel fetchedInto, AboResultCallback callback,
			boolean notifyObservers) {
		super(new Property("_WSTXX", "PRDABO_REFRESH", prdId));
		this.app = app;
		this.prdId = prdId;
		this.fetchedInto = fetchedInto;
		this.callback = callback;
		this.notifyObservers = notifyObservers;
	}

	/** Every query of the batch asks under the same name, so each takes the rows of its own product. */
	@Override
	public void executeResponse() {
		try {
			for (Property p : responses) {
				if (p != null && "_WSTXX".equals(p.getRemoteObjectReference()) && "PRDABO_REFRESH".equals(p.getParam())) {
					String[][] table = (String[][]) p.getValue();
					for (int i = 1; i < table.length; i++) {
						ABO abo = ABO.fromRow(table[0], table[i]);
						// Rows for other products in the same table belong to sibling queries and
						// are skipped here.
						if (prdId.equals(abo.getPrdIdStr()))
							fetchedInto.add(abo, !notifyObservers);
					}
				}
			}
		} catch (RuntimeException e) {
			// Without a callback, the exception is rethrown to whatever runs the query.
			if (callback == null)
				throw e;
			callback.abosFetched(e);
			return;
		}
		if (callback != null)
			callback.abosFetched(null);
	}
}
