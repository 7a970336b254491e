/*
 * Overrides two swipe list events. A front-view tap selects and opens the article at that position
 * in the fragment's search model. Opening a row records in the presentation model that the swipe
 * hint has been animated.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.WST;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

/**
 * Swipe list of the group detail: a tap opens the article; once a row was swiped open the swipe
 * hint is no longer shown.
 */
final class WST4WGRSwipeListener extends BaseSwipeListViewListener {

	final WST4WGRDetailFragment fragment;

	WST4WGRSwipeListener(WST4WGRDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickFrontView(int position) {
		// Ignores taps before the model exists or past its end.
		if (fragment.searchModel != null && position < fragment.searchModel.size()) {
			WST wst = fragment.searchModel.getItem(position);
			fragment.setSelectedArticle(wst);
			fragment.onArticleSelected(wst);
		}
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		if (fragment.app != null)
			fragment.app.getPresentationModel().setWST4WGRSwipeLeftHasBeenAnimated(true);
	}
}
