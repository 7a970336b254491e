/*
 * A single predicate: accept returns true for each list entry that should be kept.
 */
package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * Chooses the entries of a list that PresentationModel.fillArticleList puts into the shared
 * article list.
 */
public interface ArticleListFilter {

	boolean accept(ArticleItem item);
}
