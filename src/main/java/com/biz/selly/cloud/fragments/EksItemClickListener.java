/*
 * Reads the EKS at the tapped position from the adapter and calls the fragment's doBSPDml with it
 * and the fragment's whole EKS list.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.beans.EKS;

/**
 * A tap on a row of EKSDetailFragment: the host puts the row's article into the basket.
 */
class EksItemClickListener implements AdapterView.OnItemClickListener {

	private final EKSDetailFragment fragment;

	EksItemClickListener(EKSDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EKS eks = (EKS) parent.getItemAtPosition(position);
		// When the adapter returns null for the position, the tap is ignored.
		if (eks != null)
			fragment.callbacks.doBSPDml(eks, fragment.eksList);
	}
}
