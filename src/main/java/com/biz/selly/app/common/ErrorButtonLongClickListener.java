/*
 * Opens a dialog with the full error text when the error button is held, and its Close button is
 * wired to ErrorDialogCloseListener.
 */
package com.biz.selly.app.common;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * Shows the full error message when the error button is held.
 */
class ErrorButtonLongClickListener implements View.OnLongClickListener {

	final DefaultSellyFragmentActivity activity;

	final Button button;

	final String msg;

	ErrorButtonLongClickListener(DefaultSellyFragmentActivity activity, Button button, String msg) {
		this.activity = activity;
		this.button = button;
		this.msg = msg;
	}

	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(activity).setTitle("Error").setMessage(msg)
				.setNeutralButton("Close", new ErrorDialogCloseListener(activity.app)).show();
		// Returning true consumes the long press, so the button's plain click listener, which
		// hides the button, does not also fire.
		return true;
	}
}
