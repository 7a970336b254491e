package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.service.SearchCompletionListener;

import dorviria.selly.client.RequestManager;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

/**
 * Runs the product search of the product information server with the criteria sent ahead of it
 * (name or EAN, maximum rows) and hands the ids of the products found to the listener.
 */
public class ProductSearchTask implements Query {

	final FoodApp app;
	final SearchCompletionListener listener;
	private Property[] responses;

	public ProductSearchTask(FoodApp app, SearchCompletionListener listener) {
		this.app = app;
		this.listener = listener;
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("PRD_PRINS", "SELECT_SUCHE_PRODUKT", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	/** The answer is {copyright, summary line, rows PRD_ID, PRD_NAME, GTIN}. */
	@Override
	public void executeResponse() {
		String[] prdIds;
		Object[] answer;
		try {
			answer = (Object[]) RequestManager.getResponseValue(responses, "PRD_PRINS", "SELECT_SUCHE_PRODUKT");
			String[][] rows = (String[][]) answer[2];
			prdIds = new String[rows.length - 1];
			for (int i = 1; i < rows.length; i++)
				prdIds[i - 1] = rows[i][0];
		} catch (RuntimeException e) {
			listener.searchCompleted(null, null, null, e);
			return;
		}
		listener.searchCompleted((String) answer[0], (String) answer[1], prdIds, null);
	}
}
