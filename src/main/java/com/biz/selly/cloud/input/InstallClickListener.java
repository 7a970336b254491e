/*
 * Dialog button handler that opens the store listing of the scanner package named in
 * BarcodeScanner, started from the scanner's activity.
 */
package com.biz.selly.cloud.input;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the barcode scanner app.
 */
final class InstallClickListener implements DialogInterface.OnClickListener {

	final BarcodeScanner scanner;

	InstallClickListener(BarcodeScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			scanner.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + BarcodeScanner.SCANNER_PACKAGE)));
		} catch (ActivityNotFoundException e) {
			// When no store app can open the link, the dialog just closes and nothing else
			// happens.
			dialog.dismiss();
		}
	}
}
