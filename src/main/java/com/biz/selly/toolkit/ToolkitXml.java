package com.biz.selly.toolkit;

import com.biz.selly.cloud.R;

/**
 * Id of the settings file the settings screen shows when none is chosen.
 */
public final class ToolkitXml {

	public static final int preferences = R.xml.preferences;

	private ToolkitXml() {
	}
}
