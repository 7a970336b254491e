/*
 * Accepts a search hit only when getItem on the presentation model's article list returns null for
 * it, so articles already listed are not shown a second time.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ArticleListFilter;

/**
 * Lists an article hit of the search unless the article list already holds it.
 */
final class WstSearchFilter implements ArticleListFilter {

	final WST7SearchActivity activity;

	WstSearchFilter(WST7SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(ArticleItem item) {
		return ((FoodApp) activity.app).getPresentationModel().getArticleListModel().getItem(item) == null;
	}
}
