/*
 * Called with the tapped article and its position in the result list.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * Host of the search result list: told which hit was tapped.
 */
public interface ArticleSelectionListener {

	void onItemSelected(ArticleItem item, int position);
}
