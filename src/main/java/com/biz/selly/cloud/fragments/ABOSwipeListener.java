/*
 * Swipe callbacks acting through the fragment's adapter, selection and app.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ABO;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * Swipe list of ABOResultFragment: a tap opens the watched product's details; once a row was
 * swiped open the swipe hint is no longer shown.
 */
class ABOSwipeListener extends BaseSwipeListViewListener {

	private final ABOResultFragment fragment;

	ABOSwipeListener(ABOResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickFrontView(int position) {
		// Skips taps when the adapter is gone or the position lies past its last item.
		if (fragment.adapter != null && position < fragment.adapter.getCount()) {
			ABO abo = fragment.adapter.getItem(position);
			// Selection comes before showDetails, as in ABOItemSelectionListener.
			fragment.selectItem(abo);
			fragment.showDetails(abo);
		}
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		// A null app skips the update; the swipe direction is ignored.
		if (fragment.app != null)
			fragment.app.getPresentationModel().setABOSwipeLeftHasBeenAnimated(true);
	}
}
