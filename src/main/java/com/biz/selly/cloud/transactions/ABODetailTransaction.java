/*
 * Passes only the VOID type and the given title to ActivityTransaction.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.beans.ArticleItem;

/**
 * Opens a detail page (product, ingredients, purchase statistics) of the selected article under
 * its "BSTNr | name" title.
 */
public class ABODetailTransaction extends ActivityTransaction {

	public ABODetailTransaction(ArticleItem item, String title, Class callerActivity) {
		super(TransactionType.VOID, title);
	}
}
