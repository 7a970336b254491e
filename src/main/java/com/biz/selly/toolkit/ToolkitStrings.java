package com.biz.selly.toolkit;

import com.biz.selly.cloud.R;

/**
 * Ids of the texts of the settings screen.
 */
public final class ToolkitStrings {

	public static final int header_text2 = R.string.header_text2;

	private ToolkitStrings() {
	}
}
