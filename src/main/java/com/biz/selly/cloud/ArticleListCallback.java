/*
 * Filter for BSPResultActivity's detail list: the activity passed in is not kept, and only getWST
 * decides.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ArticleListFilter;

/** Admits the basket's positions that carry an article into the article list of the details. */
class ArticleListCallback implements ArticleListFilter {

	ArticleListCallback(BSPResultActivity activity) {
	}

	@Override
	public boolean accept(ArticleItem item) {
		return item.getWST() != null;
	}
}
