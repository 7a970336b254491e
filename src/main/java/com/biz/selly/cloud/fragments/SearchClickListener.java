/*
 * Hands the fragment's activity to VoiceInput.run. Any exception thrown while starting it goes to
 * the app's handler instead of escaping the click.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.input.VoiceInput;

/**
 * Starts the speech recognizer from the host activity, which searches what was said.
 */
final class SearchClickListener implements View.OnClickListener {

	final WST7SearchFragment fragment;

	SearchClickListener(WST7SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			VoiceInput.run(fragment.getActivity());
		} catch (Exception e) {
			fragment.app.handleException(e);
		}
	}
}
