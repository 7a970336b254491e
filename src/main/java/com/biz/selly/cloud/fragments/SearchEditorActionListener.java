/*
 * A hardware enter key, or the IME search, go or done action, starts the fragment's search with
 * the field's text and the field itself.
 */
package com.biz.selly.cloud.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Searches the field's text when the keyboard's search, go, done or enter key is pressed.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final WST7SearchFragment fragment;

	final AutoCompleteTextView field;

	SearchEditorActionListener(WST7SearchFragment fragment, AutoCompleteTextView field) {
		this.fragment = fragment;
		this.field = field;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware enter sends a down and an up event. Only the down searches and the up is
		// consumed, so one press searches once.
		boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
		if (enter && event.getAction() != KeyEvent.ACTION_DOWN)
			return true;
		if (enter || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			fragment.startSearch(field.getText().toString(), field);
			return true;
		}
		// Other actions are not consumed, so the editor handles them as usual.
		return false;
	}
}
