/*
 * Base of the group-detail transactions. It forwards type and title and, as a ParentTransaction,
 * can be handed to detail transactions started from its screen.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.app.model.ActivityTransaction;

/**
 * Opens the group detail screen (tablet): the articles of a goods group, or the entries of a
 * shopping list.
 */
public abstract class WST4WGRDetailsTransaction extends ActivityTransaction implements ParentTransaction {

	protected WST4WGRDetailsTransaction(TransactionType type, String title) {
		super(type, title);
	}
}
