/*
 * onWST7Search receives each search term. NoOpWST7SearchCallbacks, used while detached, ignores
 * both calls.
 */
package com.biz.selly.cloud.fragments;

import android.widget.EditText;

import com.biz.selly.cloud.suggestions.SearchSuggestionLoader;

/**
 * Host of the search input: runs the search and keeps the field and the suggestion loader.
 */
public interface WST7SearchCallbacks {

	void onWST7Search(String searchTerm);

	void setSearchSuggestionComponents(EditText searchField, SearchSuggestionLoader searchSuggestions);
}
