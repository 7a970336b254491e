package com.biz.selly.toolkit;

import com.biz.selly.cloud.R;

/**
 * Ids of the views the toolkit's activities look up.
 */
public final class ViewIds {

	public static final int errorButton = R.id.toolkit_error_button;

	public static final int progressSwitcher = R.id.toolkit_progress_switcher;

	public static final int progressLayout = R.id.toolkit_progress_layout;

	private ViewIds() {
	}
}
