/*
 * Builds the scanner on the fragment's current activity, sets the default title, message, buttons
 * and formats, and then starts the scan.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.input.BarcodeScanner;

/**
 * Asks the barcode scanner app for a scan from the host activity, which searches the code.
 */
final class BarcodeClickListener implements View.OnClickListener {

	final WST7SearchFragment fragment;

	BarcodeClickListener(WST7SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			BarcodeScanner scanner = new BarcodeScanner(fragment.getActivity());
			scanner.setTitleByID(R.string.scanner_DEFAULT_TITLE);
			scanner.setMessageByID(R.string.scanner_DEFAULT_MESSAGE);
			scanner.setButtonYesByID(R.string.scanner_DEFAULT_YES);
			scanner.setButtonNoByID(R.string.scanner_DEFAULT_NO);
			scanner.initiateScan(BarcodeScanner.DEFAULT_FORMATS);
		} catch (Exception e) {
			// Any failure while starting the scan goes to the app's exception handler instead of
			// ending the click.
			fragment.app.handleException(e);
		}
	}
}
