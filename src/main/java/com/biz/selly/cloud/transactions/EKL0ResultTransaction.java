/*
 * Builds its parent's title-only VOID list transaction, and of the values passed in only the title
 * reaches it.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKP;

/**
 * Opens the own lists (EKL0) for editing from the details of an own-list entry.
 */
public class EKL0ResultTransaction extends EKL04WST7ViewDetailsTransaction {

	public EKL0ResultTransaction(FoodApp app, EKP selected, Class callerActivity, String title) {
		super(title);
	}
}
