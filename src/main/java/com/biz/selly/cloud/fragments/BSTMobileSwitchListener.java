/*
 * Reads the fragment's host and app at click time; the host must be a DefaultDrawerActivity, and
 * the dialog is given the app's order host.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.DefaultDrawerActivity;
import com.biz.selly.cloud.R;

/** Offers the web shop, where baskets of every supplier can be kept. */
class BSTMobileSwitchListener implements View.OnClickListener {

	private final BSTResultFragment fragment;

	BSTMobileSwitchListener(BSTResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((DefaultDrawerActivity) fragment.hostActivity).showWebSwitcherDialog(R.string.orders_mobile2web,
				fragment.app.getOrderHost(), R.string.bst_result_mobile2web_msg);
	}
}
