/*
 * Sends one search request and reads an Object[] answer. Its first two entries go to the listener
 * as strings. Its third is a table whose header row is skipped and whose first column gives the
 * product ids.
 */
package com.biz.selly.cloud.tasks;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.service.SearchCompletionListener;

import dorviria.selly.transfer.Property;

/**
 * Runs the product search of the product information server with the criteria sent ahead of it
 * (name or EAN, maximum rows) and hands the ids of the products found to the listener.
 */
public class ProductSearchTask extends ServerQuery {

	final FoodApp app;
	final SearchCompletionListener listener;

	public ProductSearchTask(FoodApp app, SearchCompletionListener listener) {
		super(new Property("PRD_PRINS", "SELECT_SUCHE_PRODUKT", null));
		this.app = app;
		this.listener = listener;
	}

	/** The answer is {copyright, summary line, rows PRD_ID, PRD_NAME, GTIN}. */
	@Override
	public void executeResponse() {
		String[] prdIds;
		Object[] answer;
		try {
			answer = (Object[]) answer("PRD_PRINS", "SELECT_SUCHE_PRODUKT");
			String[][] rows = (String[][]) answer[2];
			// For example, a header plus 2 rows yields 2 ids, and a header-only table yields none.
			prdIds = new String[rows.length - 1];
			for (int i = 1; i < rows.length; i++)
				prdIds[i - 1] = rows[i][0];
		} catch (RuntimeException e) {
			// Any failure while reading, such as a missing answer, gives the listener nulls and
			// the exception.
			listener.searchCompleted(null, null, null, e);
			return;
		}
		listener.searchCompleted((String) answer[0], (String) answer[1], prdIds, null);
	}
}
