/*
 * A VOID list transaction with no model and no selection, so getFilteredModel returns null and
 * resetStatus does nothing.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.beans.EKL;

/**
 * Opens the article detail screen on a phone for the entries of an own list, paging through the
 * shared article list.
 */
public class ArticleDetailTransaction extends EKLTransaction {

	public ArticleDetailTransaction(EKL list, String title, Class callerActivity) {
		super(TransactionType.VOID, title, null, null);
	}
}
