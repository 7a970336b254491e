/*
 * onWSTSelected repeats the swipe list's tap handling: setSelectedArticle first, then
 * onArticleSelected, so the selection is in place when the article opens.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.WST;

/**
 * Told by the group detail list's adapter when a row's details are asked for: marks the article
 * selected and opens it.
 */
public final class WST4WGRAdapterCallback {

	final WST4WGRDetailFragment fragment;

	WST4WGRAdapterCallback(WST4WGRDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void onWSTSelected(WST wst) {
		fragment.setSelectedArticle(wst);
		fragment.onArticleSelected(wst);
	}
}
