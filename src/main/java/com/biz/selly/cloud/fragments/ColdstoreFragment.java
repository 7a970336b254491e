/*
 * Uses the basket's position layout and BSPListAdapter, but works on its own BSPListModel, which
 * the host fills from the local database, rather than on the shared presentation model. Every
 * quick order and removal notification empties the model and has it filled again. The transfer
 * button hands the whole visible model to the host.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.models.BSPListModel;
import com.biz.selly.cloud.receiver.QuickOrderListener;

/**
 * The cold store collection: codes scanned or typed offline, kept in the local database, shown
 * oldest first, and transferred to the opened basket on request.
 */
public class ColdstoreFragment extends AbstractCloudFragment implements QuickOrderListener, View.OnClickListener {

	private BSPResultListener callbacks = BSPResultFragment.DEFAULT_CALLBACKS;

	/**
	 * Owned by this fragment and kept across view recreation, so it does not depend on the
	 * presentation model.
	 */
	private final BSPListModel model = new BSPListModel();

	private BSPListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callbacks = (BSPResultListener) activity;
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bsp_result_list, container, false);
		// With details false, rows cannot be tapped to open article details.
		adapter = new BSPListAdapter(hostActivity, model, callbacks, root, R.string.bsp_coldstore_empty, false);
		View transfer = root.findViewById(R.id.bsp_coldstore_transfer_btn);
		// The transfer button of the shared layout is shown only here.
		transfer.setVisibility(View.VISIBLE);
		transfer.setOnClickListener(this);
		reload();
		return root;
	}

	@Override
	protected void onResume0() {
		callbacks.setChildFragment(this, true);
	}

	@Override
	public void onDestroyView() {
		model.unregisterObserver(adapter);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		callbacks = BSPResultFragment.DEFAULT_CALLBACKS;
		hostActivity = null;
		super.onDetach();
	}

	private void reload() {
		// Cleared before fetching, so records already listed are not added a second time.
		model.clear();
		callbacks.fetchColdstoreDBRecords(model);
	}

	/** Transfers the collection to the basket. */
	@Override
	public void onClick(View v) {
		callbacks.doTransferColdStoreRecords(model);
	}

	@Override
	public void onNotifyQuickOrder(BSP bsp, String code) {
		BSPListAdapter.toast(hostActivity, bsp, code);
		reload();
	}

	/** A row was removed, or with a null bsp all rows. */
	public void onNotifyBSPTRemovedOrder(BSP bsp) {
		reload();
	}
}
