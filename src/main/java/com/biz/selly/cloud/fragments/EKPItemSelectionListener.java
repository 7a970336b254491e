/*
 * Adapter callback bound to one EKP4EKLDetailFragment; it calls selectItem and then showDetails,
 * so the entry is already the selected one when its details open.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.EKPAdapterCallback;
import com.biz.selly.cloud.beans.EKP;

/**
 * The details button of an entry's row in EKP4EKLDetailFragment: selects the entry and opens it.
 */
class EKPItemSelectionListener implements EKPAdapterCallback {

	private final EKP4EKLDetailFragment fragment;

	EKPItemSelectionListener(EKP4EKLDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEKPSelected(EKP ekp) {
		fragment.selectItem(ekp);
		fragment.showDetails(ekp);
	}
}
