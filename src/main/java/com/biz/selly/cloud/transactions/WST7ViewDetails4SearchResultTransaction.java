/*
 * Selects the hit in a fresh ArticleListModel filled from the app's hit list, so the selection is
 * set on the copy and not on the search model itself.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.WST7SearchActivity;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ArticleListModel;

/**
 * Opens the article detail screen for a search hit, a copy of the hits as navigation (the detail
 * screen then holds only the hit in the shared article list).
 */
public class WST7ViewDetails4SearchResultTransaction extends EKLTransaction {

	public WST7ViewDetails4SearchResultTransaction(FoodApp app, ArticleItem selected, Class callerActivity,
			String title, WST7SearchActivity caller) {
		super(TransactionType.WST7VIEWDETAILS4SEARCHRESULT_TRANSACTION, title, copy(app), selected);
	}

	private static ArticleListModel copy(FoodApp app) {
		// Takes over the hits' items, current page and paging flag, so the copy opens on the same
		// page.
		ArticleListModel hits = app.getPresentationModel().getArticleListModel();
		ArticleListModel copy = new ArticleListModel();
		copy.setItems(hits.getList());
		copy.setCurrentPage(hits.getCurrentPage());
		copy.setPagingEnabled(hits.isPagingEnabled());
		return copy;
	}
}
