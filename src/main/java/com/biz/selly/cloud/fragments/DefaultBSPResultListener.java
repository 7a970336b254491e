/*
 * Null-object implementation of BSPResultListener: every server, navigation, voice or scan input
 * and cold-store call is a no-op, so the basket position fragment can call its listener without
 * checking for a host.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.models.BSPListModel;

/** Does nothing; used while a basket position fragment is detached. */
class DefaultBSPResultListener implements BSPResultListener {

	@Override
	public boolean onQuickOrder(String barcodeOrGTIN, int inputDevice) {
		// This is the only method here that returns a value, and it is always false, whatever
		// barcode or GTIN and input device are passed.
		return false;
	}

	@Override
	public void refreshLDate4Display(View root) {
	}

	@Override
	public void setBSPMeOnServer(BSP bsp) {
	}

	@Override
	public void removeBSPOnServer(BSP bsp) {
	}

	@Override
	public void onItemSelected4WSTDetails(BSP bsp) {
	}

	@Override
	public void revertToBSPResultListFragment(BSPResultListFragment fragment) {
	}

	/**
	 * There is one setChildFragment overload per child fragment type, and none of them swaps a
	 * fragment here.
	 */
	@Override
	public void setChildFragment(BSPResultSubmitFragment fragment, boolean animate) {
	}

	@Override
	public void setChildFragment(ColdstoreFragment fragment, boolean animate) {
	}

	@Override
	public void setChildFragment(BSPResultListFragment fragment, boolean animate) {
	}

	@Override
	public void createBSPResultListFragment() {
	}

	@Override
	public void onStartVoiceInput(boolean usePopupWindow) {
	}

	@Override
	public void onStartScanInput(boolean useTextInput) {
	}

	@Override
	public void fetchColdstoreDBRecords(BSPListModel target) {
	}

	@Override
	public void doTransferColdStoreRecords(BSPListModel visibleModel) {
	}
}
