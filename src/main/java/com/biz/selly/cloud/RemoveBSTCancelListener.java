/*
 * Negative button of the basket removal confirmation: it only cancels the dialog, so the basket
 * stays as it is.
 */
package com.biz.selly.cloud;

import android.content.DialogInterface;

/** Keeps the basket: closes the confirmation. */
class RemoveBSTCancelListener implements DialogInterface.OnClickListener {

	RemoveBSTCancelListener(BSPResultActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
