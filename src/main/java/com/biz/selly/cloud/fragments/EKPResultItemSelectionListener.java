/*
 * Adapter callback bound to one EKPResultFragment; it calls selectItem and then showDetails, so
 * the entry is already the selected one when its details open.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.EKPAdapterCallback;
import com.biz.selly.cloud.beans.EKP;

/**
 * The details button of an entry's row in EKPResultFragment: selects the entry and opens it.
 */
class EKPResultItemSelectionListener implements EKPAdapterCallback {

	private final EKPResultFragment fragment;

	EKPResultItemSelectionListener(EKPResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEKPSelected(EKP ekp) {
		fragment.selectItem(ekp);
		fragment.showDetails(ekp);
	}
}
