/*
 * initiateScan sends the scanner's SCAN intent with the requested formats under REQUEST_CODE. If
 * no activity handles it, a dialog built from the four ids offers installation through
 * InstallClickListener. The setters belong before initiateScan, since the dialog reads the ids at
 * that moment. The caller's onActivityResult passes its arguments to parseActivityResult, which
 * keeps only this request's results.
 */
package com.biz.selly.cloud.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Asks the barcode scanner app for a scan by intent (the ZXing-style SCAN action); the caller
 * hands its onActivityResult to parseActivityResult. Without a scanner app it offers to install
 * one, with the title, message and buttons set by id.
 */
public final class BarcodeScanner {

	public static final int REQUEST_CODE = 0xC0DE;

	/**
	 * A comma-separated list of linear barcode formats, for callers that pass it to initiateScan.
	 */
	public static final String DEFAULT_FORMATS = "UPC_A,UPC_E,EAN_8,EAN_13,CODE_39,CODE_93,CODE_128,ITF";

	/**
	 * The intent action is this package name followed by ".SCAN".
	 */
	static final String SCANNER_PACKAGE = "com.google.zxing.client.android";

	final Activity activity;

	private int titleId;

	private int messageId;

	private int yesId;

	private int noId;

	public BarcodeScanner(Activity activity) {
		this.activity = activity;
	}

	public void setTitleByID(int id) {
		titleId = id;
	}

	public void setMessageByID(int id) {
		messageId = id;
	}

	public void setButtonYesByID(int id) {
		yesId = id;
	}

	public void setButtonNoByID(int id) {
		noId = id;
	}

	public void initiateScan(String formats) {
		Intent intent = new Intent(SCANNER_PACKAGE + ".SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("SCAN_FORMATS", formats);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// The no button has no listener, so it only closes the dialog.
			new AlertDialog.Builder(activity).setTitle(titleId).setMessage(messageId)
					.setPositiveButton(yesId, new InstallClickListener(this)).setNegativeButton(noId, null).show();
		}
	}

	/** The scan's result for the scanner's request code, else null. */
	public static ScanResult parseActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes belong to other callers and give null.
		if (requestCode != REQUEST_CODE)
			return null;
		// A cancelled scan, or one without data, still returns a ScanResult with null contents, so
		// callers must test the contents and not only the result.
		return new ScanResult(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null);
	}

}
