/*
 * Fetches suggestions through the adapter on the Filter's worker thread, then hands them back on
 * the UI thread for display.
 */
package com.biz.selly.cloud.adapters;

import android.widget.Filter;

import java.util.List;

/**
 * Loads the suggestions for the typed text on the filter's thread and shows them.
 */
final class SuggestionFilter extends Filter {

	final AutoCompleteSuggestionAdapter adapter;

	SuggestionFilter(AutoCompleteSuggestionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		try {
			// Under three characters after trimming nothing is loaded; e.g. "ab " trims to two
			// characters, values stay null and count is 0.
			if (constraint != null && constraint.toString().trim().length() >= 3)
				results.values = adapter.load(constraint.toString().trim());
		} catch (Exception e) {
			// A failed load is reported and treated like no result.
			adapter.app.handleException(e);
		}
		results.count = results.values != null ? ((List) results.values).size() : 0;
		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Null values leave the suggestions already shown as they were.
		if (results.values != null)
			adapter.show((List<String>) results.values);
	}
}
