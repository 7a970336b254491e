package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.model.PresentationModel;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * Swipe list of EKP4EKLDetailFragment: a tap opens the entry's details; once a row was swiped open
 * the swipe hint is no longer shown.
 */
class EKPSwipeListener extends BaseSwipeListViewListener {

	private final EKP4EKLDetailFragment fragment;

	EKPSwipeListener(EKP4EKLDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickFrontView(int position) {
		if (fragment.ekpSearchModel != null && position < fragment.ekpSearchModel.size()) {
			EKP ekp = (EKP) fragment.ekpSearchModel.getItem(position);
			fragment.selectItem(ekp);
			fragment.showDetails(ekp);
		}
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		if (fragment.app != null)
			((PresentationModel) fragment.app.getPresentationModel()).setEKPSwipeLeftHasBeenAnimated(true);
	}
}
