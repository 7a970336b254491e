/*
 * Each customer number's consumer queues one instance. The fragment's eksList accumulates rows
 * across them, and the adapter is created on the first run that finds a list view. The instance
 * flagged last copies the accumulated rows onto the article and sets the empty and accept states.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.EKSAdapter;
import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.models.WstRowBuffer;

import java.util.ArrayList;

/**
 * Runs on the main thread once the purchase rows of a customer number arrived: turns them into
 * EKS rows of the fragment's list, shows the list, and after the last customer number keeps the
 * rows with the article and updates the empty and accept states.
 */
class WstRowInitListener implements Runnable {

	private final EKSDetailFragment fragment;

	private final LKD lkd;

	private final WstRowBuffer buffer;

	private final boolean last;

	WstRowInitListener(EKSDetailFragment fragment, LKD lkd, WstRowBuffer buffer, boolean last) {
		this.fragment = fragment;
		this.lkd = lkd;
		this.buffer = buffer;
		this.last = last;
	}

	@Override
	public void run() {
		try {
			// Returns quietly when the fragment has lost its list or its app.
			if (fragment.eksList == null || fragment.app == null)
				return;
			for (String[] row : buffer.getList())
				fragment.eksList.add(EKS.fromRow(fragment.selectedWst, lkd, buffer.columns, row), true);
			if (fragment.eksAdapter == null && fragment.listView != null) {
				fragment.eksAdapter = new EKSAdapter(fragment.app, fragment.hostActivity, fragment.selectedWst,
						fragment.eksList, fragment.app.getImageLoader());
				fragment.listView.setAdapter(fragment.eksAdapter);
			}
			// noWstRows comes from everything eksList holds. For example, if an earlier run added
			// 2 rows and the last adds none, it is still false.
			if (last) {
				// Copied, so later changes to eksList do not alter the article's list.
				fragment.selectedWst.setEKSList(new ArrayList<EKS>(fragment.eksList.getList()));
				fragment.noWstRows = fragment.eksList.isEmpty();
				if (fragment.listView != null)
					EKSDetailFragment.updateAcceptState(fragment);
			}
			// Notified on every run, so each batch shows as soon as it arrives.
			fragment.eksList.notifyDataHasChanged();
		} catch (Exception e) {
			fragment.app.handleException(e);
		}
	}
}
