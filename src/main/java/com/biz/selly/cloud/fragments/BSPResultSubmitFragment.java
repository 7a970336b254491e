/*
 * Shows the checkout layout as a child of the basket screen. It holds no state of its own, leaves
 * the buttons' work to the host, and keeps the host as callbacks only between attach and detach.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.cloud.R;

/**
 * The checkout form: delivery date and remark, the submit button, and the confirmation shown
 * after the order went out. Its buttons call the host's onSelectLdate, doCheckoutNow and
 * doConfirmed.
 */
public class BSPResultSubmitFragment extends AbstractCloudFragment {

	private BSPResultListener callbacks = BSPResultFragment.DEFAULT_CALLBACKS;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callbacks = (BSPResultListener) activity;
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bsp_result_submit, container, false);
	}

	@Override
	protected void onResume0() {
		callbacks.setChildFragment(this, true);
		// Called on every resume with the view that now exists, so the displayed delivery date
		// follows changes made while the form was away.
		callbacks.refreshLDate4Display(getView());
	}

	@Override
	public void onDetach() {
		callbacks = BSPResultFragment.DEFAULT_CALLBACKS;
		super.onDetach();
	}
}
