/*
 * On a click, casts the fragment's current host activity to DefaultDrawerActivity. It then asks
 * for the web switcher dialog with the mobile-to-web title, the connection's code base and the
 * no-purchase-rows message.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.DefaultDrawerActivity;
import com.biz.selly.cloud.R;

import dorviria.selly.a.a.ConnectionSettings;

/**
 * The "mobile to web" button of EKSDetailFragment when the article has no purchase rows: offers
 * the web version with the full statistics.
 */
class NoWstRowsClickListener implements View.OnClickListener {

	private final EKSDetailFragment fragment;

	NoWstRowsClickListener(EKSDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((DefaultDrawerActivity) fragment.hostActivity).showWebSwitcherDialog(R.string.eks_detail_mobile2web,
				ConnectionSettings.codeBase, R.string.eks_detail_empty_no_wst_rows);
	}
}
