/*
 * Takes a tapped result while detached and does nothing with it.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * Stands in for the host while the result list is detached: does nothing.
 */
final class NoOpWST7SearchResultCallbacks implements ArticleSelectionListener {

	@Override
	public void onItemSelected(ArticleItem item, int position) {
	}
}
