/*
 * Forwards a row's ABO to its fragment: selectItem first, then showDetails.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ABO;

/**
 * The details button of a row of ABOResultFragment: selects the watched product and opens it.
 */
public class ABOItemSelectionListener {

	private final ABOResultFragment fragment;

	/**
	 * Package-private, so only the fragments package builds it.
	 */
	ABOItemSelectionListener(ABOResultFragment fragment) {
		this.fragment = fragment;
	}

	public void onABOSelected(ABO abo) {
		fragment.selectItem(abo);
		fragment.showDetails(abo);
	}
}
