/*
 * Binds the list query to the basket remote object and the BST row reader; four baskets answer
 * with the message "4 bsts.".
 */
package com.biz.selly.cloud.service;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.models.BSTSearchModel;

/**
 * Loads the user's open baskets from the order server into the model, answers them and ends the
 * wait.
 */
class BstQueryTask extends ListQueryTask<BST> {

	BstQueryTask(OrderService service, FoodApp app, BSTSearchModel model, boolean[] executionState) {
		super(service, app, model, executionState, "E_BSK_TV", "SELECT_BSKTV_LIST", "bsts");
	}

	@Override
	BST[] read(String[][] table) {
		// Each data row becomes one BST, read against the header in row 0.
		BST[] bsts = new BST[table.length - 1];
		for (int i = 1; i < table.length; i++)
			bsts[i - 1] = BST.fromRow(table[0], table[i]);
		return bsts;
	}
}
