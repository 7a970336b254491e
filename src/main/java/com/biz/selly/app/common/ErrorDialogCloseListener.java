/*
 * Dismisses the error dialog whichever button was pressed, since the which argument is never read.
 */
package com.biz.selly.app.common;

import android.content.DialogInterface;

/**
 * Closes the error dialog.
 */
class ErrorDialogCloseListener implements DialogInterface.OnClickListener {

	final SellyApp app;

	ErrorDialogCloseListener(SellyApp app) {
		this.app = app;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
