/*
 * Read-only carrier of the scanner's contents; only code in this package can construct one.
 */
package com.biz.selly.cloud.input;

/**
 * The answer of the barcode scanner app: the scanned contents, null when nothing was scanned.
 */
public final class ScanResult {

	private final String contents;

	ScanResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
