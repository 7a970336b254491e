/*
 * Shows a search field with autocomplete and hands typed or chosen queries to the host activity.
 * The same suggestion adapter feeds both the field's drop-down and a separate list below it.
 * onAttach takes the activity as callbacks and registers a server event consumer once.
 * onCreateView0 wires the views, gives the activity the field and adapter, and picks button icons
 * by scaled size. onDetach removes the consumer, clears the references held by the activity and
 * restores no-op callbacks.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.AutoCompleteSuggestionAdapter;
import com.biz.selly.cloud.app.FoodApp;

public class WST7SearchFragment extends AbstractCloudFragment {

	WST7SearchCallbacks callbacks = defaultCallbacks;
	/**
	 * Used for both registering and removing the consumer, so both calls name the same event
	 * types.
	 */
	private static final ServerEventType[] searchEventTypes = new ServerEventType[] {};
	AutoCompleteSuggestionAdapter autoCompleteAdapter;
	private WST7SearchEventConsumer consumer;
	EditText searchInput;
	ArrayAdapter suggestionAdapter;

	private static WST7SearchCallbacks defaultCallbacks = new NoOpWST7SearchCallbacks();

	// Stops pending suggestion work and hands the query to the activity:
	void startSearch(String query, AutoCompleteTextView autoCompleteText) {
		// The task runs after the current UI event; interrupting the adapter stops pending
		// suggestion work before the query goes to the activity.
		autoCompleteText.post(new SearchInputTask(this, autoCompleteText));
		autoCompleteAdapter.interrupt(true);
		callbacks.onWST7Search(query);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof WST7SearchCallbacks) {
			callbacks = (WST7SearchCallbacks) activity;
			hostActivity = activity;
			app = (FoodApp) activity.getApplication();
			// The null check stops a second registration if attach repeats; onDetach sets consumer
			// back to null.
			if (consumer == null) {
				consumer = new WST7SearchEventConsumer(this);
				app.getPresentationModel().registerServerEventConsumer(consumer, searchEventTypes);
			}
		}
		else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.wst7_search_input, container, false);
		AutoCompleteTextView autoCompleteText = (AutoCompleteTextView) view.findViewById(R.id.wst7AutoCompleteText);
		ImageButton searchBtn = (ImageButton) view.findViewById(R.id.wst7SearchBtn);
		final ImageButton eanBtn = (ImageButton) view.findViewById(R.id.wst7EanBtn);
		ListView suggestionList = (ListView) view.findViewById(R.id.wst7_search_suggestion_list);

		autoCompleteAdapter = new AutoCompleteSuggestionAdapter(hostActivity, android.R.layout.simple_dropdown_item_1line, app);
		autoCompleteText.setAdapter(autoCompleteAdapter);
		searchInput = autoCompleteText;
		// This second adapter is tied to the text field and shown in suggestionList, so the
		// visible list follows the field's suggestions.
		suggestionAdapter = (ArrayAdapter) autoCompleteAdapter.getSeparateListAdapter(android.R.layout.simple_list_item_1, autoCompleteText);
		suggestionList.setAdapter(suggestionAdapter);

		// Let the activity know the components that show the suggestions:
		callbacks.setSearchSuggestionComponents(searchInput, autoCompleteAdapter);

		// Work on buttons dimensions:
		if (app.fixIconDimensions(50) >= 100) {
			// The scaled size of 50 picks the icons: 100 or more uses the _20 images, 75 to 99 the
			// _15 ones, and below 75 the layout's icons stay; for example, 80 gives _15.
			searchBtn.setImageResource(R.drawable.wst7_search_input_mic_icon_20);
			eanBtn.setImageResource(R.drawable.wst7_search_input_barcode_icon_20);
		}
		else if (app.fixIconDimensions(50) >= 75) {
			searchBtn.setImageResource(R.drawable.wst7_search_input_mic_icon_15);
			eanBtn.setImageResource(R.drawable.wst7_search_input_barcode_icon_15);
		}

		// The observer gets suggestionList so it can react whenever the suggestion data changes.
		suggestionAdapter.registerDataSetObserver(new SuggestionDataObserver(this, suggestionList));

		suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this, autoCompleteText));

		autoCompleteText.setOnEditorActionListener(new SearchEditorActionListener(this, autoCompleteText));
		searchBtn.setOnClickListener(new SearchClickListener(this));
		eanBtn.setOnClickListener(new BarcodeClickListener(this));

		return view;
	}

	@Override
	public void onDetach() {

		super.onDetach();
		// The activity drops its references to this fragment's field and adapter.
		callbacks.setSearchSuggestionComponents(null, null);

		// app is still needed here, so it is cleared only at the end.
		if (consumer != null) {
			app.getPresentationModel().removeServerEventConsumer(consumer, searchEventTypes);
			consumer = null;
		}
		callbacks = defaultCallbacks;
		hostActivity = null;
		app = null;
	}

	@Override
	protected void onResume0() {
		super.onResume0();
		try {
			this.searchInput.requestFocus();
			// The cursor moves to the end of existing text; an empty field only gets focus.
			if (!TextUtils.isEmpty(this.searchInput.getText())) {
				Selection.setSelection(this.searchInput.getText(), this.searchInput.getText().length());
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

}
