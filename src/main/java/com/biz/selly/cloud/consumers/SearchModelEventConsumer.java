/*
 * Query whose four property names share a prefix. The answer becomes WST beans and paging state in
 * the row set, then goes to the callback.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.PendingRowSet;
import com.biz.selly.cloud.tasks.ServerQuery;

import java.util.ArrayList;
import java.util.List;

import dorviria.selly.transfer.Property;

/**
 * Asks the server for the current page of the article search (prefix ROWS, PAGE, MORE and TERM
 * of the remote object _WSTXX), puts its articles, page and paging flag into the row set and
 * hands it on.
 */
public class SearchModelEventConsumer extends ServerQuery {

	final FoodApp app;

	final PendingRowSet rowSet;

	final String prefix;

	final SearchModelCallback callback;

	public SearchModelEventConsumer(FoodApp app, PendingRowSet rowSet, String prefix, SearchModelCallback callback) {
		super(new Property("_WSTXX", prefix + "ROWS", null), new Property("_WSTXX", prefix + "PAGE", null),
				new Property("_WSTXX", prefix + "MORE", null), new Property("_WSTXX", prefix + "TERM", null));
		this.app = app;
		this.rowSet = rowSet;
		this.prefix = prefix;
		this.callback = callback;
	}

	@Override
	public void executeResponse() {
		// Does not post to the UI thread as ModelConsumer does. Any failure goes to
		// handleException and skips the callback.
		try {
			String[][] table = (String[][]) answer("_WSTXX", prefix + "ROWS");
			List<WST> items = new ArrayList<WST>();
			// A missing ROWS table gives an empty page rather than an error.
			for (int i = 1; table != null && i < table.length; i++)
				items.add(WST.fromRow(table[0], table[i]));
			Object page = answer("_WSTXX", prefix + "PAGE");
			rowSet.setItems(items);
			// A missing PAGE means page 0. A value that does not parse throws after the items were
			// already set.
			rowSet.setCurrentPage(page != null ? Integer.parseInt(page.toString()) : 0);
			// Only a Boolean TRUE enables paging; a string "true" leaves it off.
			rowSet.setPagingEnabled(Boolean.TRUE.equals(answer("_WSTXX", prefix + "MORE")));
			callback.onSearchModelFilled(rowSet, (String) answer("_WSTXX", prefix + "TERM"));
		} catch (Exception e) {
			app.handleException(e);
		}
	}
}
