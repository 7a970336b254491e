/*
 * Base of the detail transactions that pair a list model with one selected article. It puts that
 * article back as the list's selection when the transaction is created and on each resetStatus
 * call.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.models.EntityListModel;

/**
 * Opens the article detail screen for one article of a list: the list (the filtered model) stays
 * the navigation, the article is its selection.
 */
public abstract class EKLTransaction extends ActivityTransaction {

	private final EntityListModel model;

	private final ArticleItem selected;

	protected EKLTransaction(TransactionType type, String title, EntityListModel model, ArticleItem selected) {
		super(type, title);
		this.model = model;
		this.selected = selected;
		// Called from the constructor so the selection is in place as soon as the transaction
		// exists. With a null model it does nothing.
		resetStatus();
	}

	/** The list the article was chosen from, or null when the detail screen shows the shared article list. */
	public ABOServiceSession getFilteredModel() {
		return model;
	}

	/** Selects this transaction's article in its list again. */
	public void resetStatus() {
		if (model != null) {
			model.setSelected(selected);
		}
	}
}
