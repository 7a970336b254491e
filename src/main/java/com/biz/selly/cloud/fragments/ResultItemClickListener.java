/*
 * Maps a tapped position onto the fragment's article list model, and hands that item and its
 * position to the fragment's callbacks.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;
import android.widget.AdapterView;


/**
 * Tells the host which search result was tapped.
 */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {

	final WST7SearchResultFragment fragment;

	ResultItemClickListener(WST7SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap before the model exists, or at a position past its size, is ignored.
		if (fragment.articleListModel != null && position < fragment.articleListModel.size())
			fragment.callbacks.onItemSelected(fragment.articleListModel.getItem(position), position);
	}
}
