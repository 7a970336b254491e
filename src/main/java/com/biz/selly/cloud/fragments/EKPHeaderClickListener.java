/*
 * Keeps its EKPResultFragment and reads the fragment's host only at click time, so it always
 * reaches the host that is current when the tap happens.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.DefaultDrawerActivity;

/**
 * A tap on the shopping list's header opens or closes the host's sliding menu (copy to order).
 */
class EKPHeaderClickListener implements View.OnClickListener {

	private final EKPResultFragment fragment;

	EKPHeaderClickListener(EKPResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Any host that is not a DefaultDrawerActivity, including a null host, makes the tap do
		// nothing.
		if (fragment.hostActivity instanceof DefaultDrawerActivity)
			((DefaultDrawerActivity) fragment.hostActivity).onToggleSlidingMenue();
	}
}
