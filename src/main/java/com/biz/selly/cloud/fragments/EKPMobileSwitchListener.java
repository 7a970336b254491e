/*
 * Click handler that opens the host's web switcher dialog with the lists title and message strings
 * and ConnectionSettings.codeBase as its target.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.DefaultDrawerActivity;
import com.biz.selly.cloud.R;

import dorviria.selly.a.a.ConnectionSettings;

/**
 * The "mobile to web" button of an empty shopping list: offers the web shop, where lists are made.
 */
class EKPMobileSwitchListener implements View.OnClickListener {

	private final EKPResultFragment fragment;

	EKPMobileSwitchListener(EKPResultFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The host is cast without a check, so it must be a DefaultDrawerActivity when the click
	 * comes, or the cast throws ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		((DefaultDrawerActivity) fragment.hostActivity).showWebSwitcherDialog(R.string.lists_web_title,
				ConnectionSettings.codeBase, R.string.lists_web_msg);
	}
}
