/*
 * Takes the tapped item's string value, writes it into the field, and starts the fragment's search
 * with it.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * Puts a tapped suggestion into the search field and searches it.
 */
final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	final WST7SearchFragment fragment;

	final AutoCompleteTextView field;

	SuggestionItemClickListener(WST7SearchFragment fragment, AutoCompleteTextView field) {
		this.fragment = fragment;
		this.field = field;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String text = String.valueOf(parent.getItemAtPosition(position));
		// false keeps the field from filtering and reopening its drop-down for the text just set.
		field.setText(text, false);
		fragment.startSearch(text, field);
	}
}
