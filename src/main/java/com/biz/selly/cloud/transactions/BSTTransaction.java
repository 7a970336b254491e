/*
 * A basket-submit transaction under the given title. It carries a flag, fixed at construction,
 * that tells whether the basket result screen finishes after the commit.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.beans.BST;

/**
 * Opens a basket's positions; committed when the order is submitted, after which the basket list
 * may close.
 */
public class BSTTransaction extends ActivityTransaction {

	private final boolean finishBSTResultAfterCommit;

	public BSTTransaction(BST bst, Class callerActivity, String title, boolean finishBSTResultAfterCommit) {
		super(TransactionType.BST_SUBMIT_TRANSACTION, title);
		this.finishBSTResultAfterCommit = finishBSTResultAfterCommit;
	}

	public boolean isFinishBSTResultAfterCommit() {
		return finishBSTResultAfterCommit;
	}
}
