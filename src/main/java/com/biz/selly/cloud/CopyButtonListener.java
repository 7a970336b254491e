package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Puts the link of the link dialog on the clipboard and closes the dialog.
 */
class CopyButtonListener implements View.OnClickListener {

	final LoginActivity2 activity;

	final String href;

	final int labelResId;

	final AlertDialog dialog;

	CopyButtonListener(LoginActivity2 activity, String href, int labelResId, AlertDialog dialog) {
		this.activity = activity;
		this.href = href;
		this.labelResId = labelResId;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(labelResId), href));
		dialog.dismiss();
	}
}
