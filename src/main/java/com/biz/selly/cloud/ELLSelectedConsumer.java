/*
 * On the basket response it reads the selected basket. If there is one, it becomes the positions
 * screen's basket, the old positions are cleared and the list fragment is rebuilt; without one,
 * the basket still shown is selected again in the BST search model.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Switches the position screen to the basket of the supplier and customer number just chosen; the
 * shown basket stays when the server chose no customer number.
 */
class ELLSelectedConsumer extends BstConsumer {

	private final BSPResultActivity activity;

	ELLSelectedConsumer(BSPResultActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		PresentationModel pm = pm();
		activity.unregisterEllConsumer();
		BST bst = pm.getBSTSearchModel().getSelected();
		if (bst != null) {
			pm.setBST4BSPSearchModel(bst);
			// Clearing before the fragment is recreated keeps the previous basket's positions from
			// showing under the new one.
			pm.getBSPSearchModel().clear();
			activity.createBSPResultListFragment();
		} else {
			// Puts the BST search model's selection back on its item for the basket still shown,
			// so both models agree again.
			pm.getBSTSearchModel().setSelected(pm.getBSTSearchModel().getItem(pm.getBST4BSPSearchModel()));
		}
	}
}
