/*
 * Article filter for the shopping lists screen: accept returns true exactly when the item's
 * getWST() is not null, and nothing else about the item is checked.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ArticleListFilter;

/**
 * Chooses which of a shopping list's entries the article details page through: those with an
 * article.
 */
final class EKPArticleListListener implements ArticleListFilter {

	EKPArticleListListener(EKLResultActivity activity) {
	}

	@Override
	public boolean accept(ArticleItem item) {
		return item.getWST() != null;
	}
}
