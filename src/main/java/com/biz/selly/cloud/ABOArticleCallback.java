/*
 * Admits every ABO, and as a side effect marks ABOResultActivity's result ready when it meets the
 * chosen one.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ArticleListFilter;

/**
 * Admits the watched products (ABOs) into the article list of the details; once the chosen one is
 * admitted, ABOResultActivity's result is ready.
 */
final class ABOArticleCallback implements ArticleListFilter {

	final ABOResultActivity activity;

	final ABO abo;

	ABOArticleCallback(ABOResultActivity activity, ABO abo) {
		this.activity = activity;
		this.abo = abo;
	}

	@Override
	public boolean accept(ArticleItem item) {
		// Compared by identity, so only that very object counts; with abo null the result is never
		// marked here.
		if (item == abo && abo != null) {
			ABOResultActivity.markResultReady(activity);
		}
		return item instanceof ABO;
	}
}
