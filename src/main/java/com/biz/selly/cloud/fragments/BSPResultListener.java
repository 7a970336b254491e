/*
 * Implemented by the activity that hosts the basket position screen. Its list, checkout and cold
 * store fragments cast the activity to it on attach, fall back to
 * BSPResultFragment.DEFAULT_CALLBACKS on detach, and each report themselves through
 * setChildFragment from onResume0.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.models.BSPListModel;

/** Host callbacks of the basket position screen's fragments: list, checkout and cold store. */
public interface BSPResultListener {

	/** Orders the article with this code (typed, scanned or spoken); false when nothing was done. */
	boolean onQuickOrder(String barcodeOrGTIN, int inputDevice);

	void refreshLDate4Display(View root);

	void setBSPMeOnServer(BSP bsp);

	void removeBSPOnServer(BSP bsp);

	void onItemSelected4WSTDetails(BSP bsp);

	void revertToBSPResultListFragment(BSPResultListFragment fragment);

	void setChildFragment(BSPResultSubmitFragment fragment, boolean animate);

	void setChildFragment(ColdstoreFragment fragment, boolean animate);

	void setChildFragment(BSPResultListFragment fragment, boolean animate);

	void createBSPResultListFragment();

	void onStartVoiceInput(boolean usePopupWindow);

	void onStartScanInput(boolean useTextInput);

	/**
	 * The cold store fragment clears target first and expects the host to fill it with the stored
	 * records.
	 */
	void fetchColdstoreDBRecords(BSPListModel target);

	void doTransferColdStoreRecords(BSPListModel visibleModel);
}
