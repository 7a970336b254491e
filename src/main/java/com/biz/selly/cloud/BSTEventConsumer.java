/*
 * Takes the selected BST, looks up its LIF and LKD in the ELL list and makes them current, sets it
 * for the position search, then calls BSTResultActivity.openBSPResult.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.models.ELLList;

/**
 * Opens the basket selected in the list once the server confirmed it: its supplier and customer
 * number become the current ones, and the position screen loads its positions.
 */
class BSTEventConsumer extends BstConsumer {

	private final BSTResultActivity activity;

	BSTEventConsumer(BSTResultActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		PresentationModel pm = pm();
		BST bst = pm.getBSTSearchModel().getSelected();
		ELLList lifs = pm.getELLSearchModel().getList();
		LIF lif = bst.getLIF(lifs);
		// bst and lif are used as returned, so a selected basket whose LIF is in the list must
		// exist when the response arrives. The LKD is set before the LIF is selected.
		lif.setCurrentlySelectedLKD(bst.getLKD(lifs));
		pm.getELLSearchModel().setSelected(lif);
		pm.setBST4BSPSearchModel(bst);
		// Clearing drops the previous basket's positions before the screen for this one opens.
		pm.getBSPSearchModel().clear();
		BSTResultActivity.openBSPResult(activity, bst);
	}
}
