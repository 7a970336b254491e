/*
 * One-method hook receiving the filled row set and the search term the server answered.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.models.PendingRowSet;

/**
 * Told by a SearchModelEventConsumer, on the transfer thread, that a page of the article search
 * for the term is in the row set.
 */
public interface SearchModelCallback {

	void onSearchModelFilled(PendingRowSet rowSet, String searchTerm);
}
