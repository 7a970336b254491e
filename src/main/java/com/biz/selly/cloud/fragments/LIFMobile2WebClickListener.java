/*
 * Opens the host's web switcher dialog with the orders title, the app's order host and the
 * supplier message. The host must be a DefaultDrawerActivity and app must be set when the click
 * comes.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.DefaultDrawerActivity;
import com.biz.selly.cloud.R;

/** Offers the web shop, where suppliers and customer numbers are added. */
class LIFMobile2WebClickListener implements View.OnClickListener {

	private final LIFResultFragment fragment;

	LIFMobile2WebClickListener(LIFResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((DefaultDrawerActivity) fragment.hostActivity).showWebSwitcherDialog(R.string.orders_mobile2web,
				fragment.app.getOrderHost(), R.string.lif_result_mobile2web_msg);
	}
}
