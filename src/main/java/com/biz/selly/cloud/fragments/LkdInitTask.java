/*
 * Runnable that holds everything EKSDetailFragment.registerRowConsumers needs and calls it. When
 * the call returns 0, it notifies the EKS list so its empty state shows. Exceptions go to the
 * app's handler.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.EKSAdapter;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;

/**
 * Background start of EKSDetailFragment's rows: registers the row consumers of the customer
 * numbers and requests them; when nothing was requested, the list shows its empty state.
 */
class LkdInitTask implements Runnable {

	private final EKSDetailFragment fragment;

	private final LKD[] lkds;

	private final boolean noLkds;

	private final WST wst;

	private final EKSAdapter adapter;

	LkdInitTask(EKSDetailFragment fragment, LKD[] lkds, boolean noLkds, WST wst, EKSAdapter adapter) {
		this.fragment = fragment;
		this.lkds = lkds;
		this.noLkds = noLkds;
		this.wst = wst;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// app is read once before the try, so the handler is still reachable even if the
		// fragment's field is cleared meanwhile.
		FoodApp app = fragment.app;
		try {
			// A count of 0 while the fragment has no EKS list does nothing.
			if (EKSDetailFragment.registerRowConsumers(fragment, lkds, noLkds, wst, adapter) == 0 && fragment.eksList != null) {
				fragment.eksList.notifyDataHasChanged();
			}
		} catch (Exception e) {
			if (app != null)
				app.handleException(e);
		}
	}
}
