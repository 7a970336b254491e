package com.biz.selly.app.common;

import android.view.View;
import android.widget.Button;

/**
 * Hides the error button once the user has tapped it.
 */
class ErrorButtonClickListener implements View.OnClickListener {

	final DefaultSellyFragmentActivity activity;

	final Button button;

	ErrorButtonClickListener(DefaultSellyFragmentActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// GONE rather than INVISIBLE, so the button also gives up its space in the layout.
		button.setVisibility(View.GONE);
	}
}
