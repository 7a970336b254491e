/*
 * Closes the dialog and copies the kept URL to the system clipboard.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Puts the link of the web, e-mail and copy dialog on the clipboard, labelled with the dialog's
 * title.
 */
final class CopyClickListener implements View.OnClickListener {

	final Activity activity;

	final String url;

	final int titleResId;

	final AlertDialog dialog;

	CopyClickListener(Activity activity, String url, int titleResId, AlertDialog dialog) {
		this.activity = activity;
		this.url = url;
		this.titleResId = titleResId;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog is closed even if the clipboard call throws.
		dialog.dismiss();
		Object clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// From API 11 the content ClipboardManager takes a ClipData labelled with the dialog
		// title, while older systems use the text ClipboardManager, which takes the URL without a
		// label.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((android.content.ClipboardManager) clipboard).setPrimaryClip(ClipData.newPlainText(activity.getString(titleResId), url));
		} else {
			((android.text.ClipboardManager) clipboard).setText(url);
		}
	}
}
