package com.biz.selly.cloud.suggestions;

/**
 * Loads search suggestions in the background; a search that starts stops it.
 */
public interface SearchSuggestionLoader {

	/** Stops loading; with clear, the suggestions shown so far are dropped too. */
	void interrupt(boolean clear);
}
