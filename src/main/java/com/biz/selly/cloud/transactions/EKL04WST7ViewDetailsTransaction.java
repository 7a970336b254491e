/*
 * Passes only VOID and the title to EKLTransaction, with no model or selection, and subclasses
 * reuse that.
 */
package com.biz.selly.cloud.transactions;

/**
 * Opens the own lists (EKL0) from the article detail screen: they show its title and offer no
 * adding by search.
 */
public class EKL04WST7ViewDetailsTransaction extends EKLTransaction {

	protected EKL04WST7ViewDetailsTransaction(String title) {
		super(TransactionType.VOID, title, null, null);
	}
}
