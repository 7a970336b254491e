/*
 * Each data change recomputes visibility from the fragment's suggestion adapter count. An empty
 * result collapses the list with GONE, and an invalidation always hides it.
 */
package com.biz.selly.cloud.fragments;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

/**
 * Shows the suggestion list while it has suggestions and hides it otherwise.
 */
final class SuggestionDataObserver extends DataSetObserver {

	final WST7SearchFragment fragment;

	final ListView list;

	SuggestionDataObserver(WST7SearchFragment fragment, ListView list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void onChanged() {
		list.setVisibility(fragment.suggestionAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onInvalidated() {
		list.setVisibility(View.GONE);
	}
}
