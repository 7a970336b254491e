/*
 * Click handler reading the fragment's list, selected article and callbacks.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.biz.selly.cloud.beans.EKS;

import java.util.ArrayList;
import java.util.List;

/**
 * The accept checkbox of EKSDetailFragment: the host accepts the current prices of the article's
 * watched rows; the rows then wait for their watches again.
 */
class AcceptClickListener implements View.OnClickListener {

	private final EKSDetailFragment fragment;

	AcceptClickListener(EKSDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Unchecked at once, so the box never stays ticked.
		if (v instanceof CompoundButton)
			((CompoundButton) v).setChecked(false);
		// Without a loaded list nothing is sent.
		if (fragment.eksList == null)
			return;
		List<EKS> watched = new ArrayList<EKS>();
		// Only rows with an ESP go to the host; with none, it still receives an empty array.
		for (EKS eks : fragment.eksList.getList())
			if (eks.getESP() != null)
				watched.add(eks);
		fragment.callbacks.doESPAccept(fragment.selectedWst, watched.toArray(new EKS[0]));
		// The accept state and the list view are refreshed after the host call.
		EKSDetailFragment.updateAcceptState(fragment);
		fragment.eksList.notifyDataHasChanged();
	}
}
