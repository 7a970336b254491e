/*
 * Built by WST7SearchEventConsumer and run through invokeLater, so the drop-down and keyboard
 * calls happen on the main thread.
 */
package com.biz.selly.cloud.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

/**
 * After a search started: closes the suggestion drop-down and the soft keyboard.
 */
final class SearchInputTask implements Runnable {

	final WST7SearchFragment fragment;

	final AutoCompleteTextView field;

	SearchInputTask(WST7SearchFragment fragment, AutoCompleteTextView field) {
		this.fragment = fragment;
		this.field = field;
	}

	@Override
	public void run() {
		// The field's window token lets the input method manager hide the keyboard opened for this
		// field.
		field.dismissDropDown();
		((InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(field.getWindowToken(), 0);
	}
}
