/*
 * Takes the supplier at the tapped position from the fragment's searchResults and marks it
 * selected there. Only then does it call onItemSelected4EKL with the supplier and the position, so
 * the model already holds the selection when the host runs.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.beans.LIF;

/** Selects the tapped supplier and chooses it through the host. */
class LIFResultItemClickListener implements AdapterView.OnItemClickListener {

	private final LIFResultFragment fragment;

	LIFResultItemClickListener(LIFResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LIF lif = fragment.searchResults.getItem(position);
		fragment.searchResults.setSelected(lif);
		fragment.callbacks.onItemSelected4EKL(lif, position);
	}
}
