/*
 * Drops the search term as well as the field and suggestion loader, so nothing is searched or kept
 * while the input has no host.
 */
package com.biz.selly.cloud.fragments;

import android.widget.EditText;

import com.biz.selly.cloud.suggestions.SearchSuggestionLoader;

/**
 * Stands in for the host while the search input is detached: does nothing.
 */
final class NoOpWST7SearchCallbacks implements WST7SearchCallbacks {

	@Override
	public void onWST7Search(String searchTerm) {
	}

	@Override
	public void setSearchSuggestionComponents(EditText searchField, SearchSuggestionLoader searchSuggestions) {
	}
}
