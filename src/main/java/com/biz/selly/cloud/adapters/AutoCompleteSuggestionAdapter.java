/*
 * Suggestion source for the search field. getFilter hands out a SuggestionFilter built on this
 * adapter. load sends a server request and then waits on the generation lock until the
 * SuggestionQuery reports done, an interrupt bumps the generation, or MAX_WAIT passes. show fills
 * this adapter and, if it was requested, the separate list. Every load started before an interrupt
 * returns null.
 */
package com.biz.selly.cloud.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListAdapter;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.suggestions.SearchSuggestionLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * Suggestions for the search field while the user types (three characters or more): the server's
 * article names containing the text, shown in the field's drop-down and in a separate list.
 */
public class AutoCompleteSuggestionAdapter extends ArrayAdapter<String> implements SearchSuggestionLoader {

	/**
	 * Ten seconds: the longest load waits for the server before returning null.
	 */
	static final long MAX_WAIT = 10000L;

	final FoodApp app;

	/** Counts the interrupts; a load started before the last one is dropped. Also the lock. */
	final int[] generation = new int[1];

	private final Activity context;

	private final Filter filter = new SuggestionFilter(this);

	/**
	 * Null until getSeparateListAdapter is called. A later call replaces it, and show then fills
	 * only the newest one.
	 */
	private ArrayAdapter<String> separateList;

	public AutoCompleteSuggestionAdapter(Activity context, int resource, FoodApp app) {
		super(context, resource, new ArrayList<String>());
		this.context = context;
		this.app = app;
	}

	public ListAdapter getSeparateListAdapter(int resource, AutoCompleteTextView field) {
		separateList = new ArrayAdapter<String>(context, resource, new ArrayList<String>());
		return separateList;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public void interrupt(boolean clear) {
		synchronized (generation) {
			// Bumping the counter makes any waiting load see a changed generation. notifyAll wakes
			// it at once instead of after MAX_WAIT.
			generation[0]++;
			generation.notifyAll();
		}
		if (clear)
			show(Collections.<String> emptyList());
	}

	/** Shows the suggestions in both lists; on the main thread. */
	void show(List<String> items) {
		// ArrayAdapter's clear and addAll notify by default, so both lists redraw with the same
		// items.
		clear();
		addAll(items);
		if (separateList != null) {
			separateList.clear();
			separateList.addAll(items);
		}
	}

	/** Asks the server and waits for its answer; null when interrupted or failed. On a worker. */
	List<String> load(String part) throws InterruptedException {
		int started;
		synchronized (generation) {
			// The snapshot is taken before sending, so an interrupt during the send also cancels
			// this load.
			started = generation[0];
		}
		SuggestionQuery query = new SuggestionQuery(this);
		RequestManager.getInstance().executeRequest(app, new Property[] { new Property("_WSTXX", "WSTX4AS_C_SUGGEST", part) },
				null, new DataConsumer[] { query }, query, false);
		long end = System.currentTimeMillis() + MAX_WAIT;
		synchronized (generation) {
			// All three conditions are rechecked after each wake, which covers spurious wakeups.
			// The wait is at least 1 ms because wait(0) would wait without limit.
			while (!query.done && started == generation[0] && System.currentTimeMillis() < end)
				generation.wait(Math.max(1L, end - System.currentTimeMillis()));
			// Null when interrupted, and also when the wait ended without names. For example, a
			// generation of 4 at the start and 5 now gives null even if names arrived.
			return started == generation[0] && query.names != null ? Arrays.asList(query.names) : null;
		}
	}
}
