/*
 * Adds paging state to ListModel and maps its item and selection accessors onto ABOServiceSession,
 * so background services can fill any article list.
 */
package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * A list model of article entries, served page by page, and usable as a service session.
 */
public class EntityListModel<T extends ArticleItem> extends ListModel<T> implements ABOServiceSession {

	private int currentPage;

	private boolean pagingEnabled;

	@Override
	public int getArticlePos(ArticleItem article) {
		// Uses equals through indexOf, so an equal copy of an article is found; returns -1 when
		// there is none.
		return list.indexOf(article);
	}

	@Override
	public ArticleItem getArticle(int position) {
		return getItem(position);
	}

	@Override
	public ArticleItem getSelectedArticle() {
		return getSelected();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	/**
	 * Does not advance the page: with currentPage 2 it returns 3, and currentPage stays 2 until
	 * setCurrentPage is called.
	 */
	public int getNextPage() {
		return currentPage + 1;
	}

	/** True while the server has more pages. */
	public boolean isPagingEnabled() {
		return pagingEnabled;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
