package com.biz.selly.cloud.model;

import com.biz.selly.cloud.R;

/**
 * The help panes a screen can show once, each with its text.
 */
public enum HelpIdentifier {
	HELP_INTEGRATED_WST7DETAIL_TABLET_VIEW_47(R.string.help_integrated_wst7detail_tablet_view),
	HELP_WST4WGR_CATALOG_TABLET_VIEW_84(R.string.help_wst4wgr_catalog_tablet_view),
	HELP_BSPRESULT_USE_QUICKORDER_103(R.string.help_bspresult_use_quickorder),
	HELP_BSPRESULT_USE_COLDSTORE_126(R.string.help_bspresult_use_coldstore),
	HELP_SELLY_MOVES_136(R.string.help_selly_moves);

	public final int textResId;

	HelpIdentifier(int textResId) {
		this.textResId = textResId;
	}
}
