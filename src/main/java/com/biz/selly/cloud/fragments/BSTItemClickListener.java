/*
 * Reads the fragment's model and callbacks at tap time, so it always follows the fragment's
 * current host.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.biz.selly.cloud.beans.BST;

/** Selects the tapped basket and opens it through the host. */
class BSTItemClickListener implements AdapterView.OnItemClickListener {

	private final BSTResultFragment fragment;

	BSTItemClickListener(BSTResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BST bst = (BST) parent.getItemAtPosition(position);
		// Selected before the host is told, so the host already finds the basket selected.
		fragment.bstSearchModel.setSelected(bst);
		fragment.callbacks.onItemSelected4BSP(bst, position);
	}
}
