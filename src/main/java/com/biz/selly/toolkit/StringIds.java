package com.biz.selly.toolkit;

import com.biz.selly.cloud.R;

/**
 * Ids of the texts the toolkit's activities show.
 */
public final class StringIds {

	public static final int errorButtonText = R.string.toolkit_error_button_text;

	private StringIds() {
	}
}
