/*
 * Filter for the own list entries: the decision rests on the item alone, accepting it exactly when
 * getWST() returns something other than null.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ArticleListFilter;

/**
 * Chooses which of an own list's entries the article details page through: those with an article.
 */
final class EKP0FillCallback implements ArticleListFilter {

	EKP0FillCallback(EKP0ResultActivity activity) {
	}

	@Override
	public boolean accept(ArticleItem item) {
		return item.getWST() != null;
	}
}
