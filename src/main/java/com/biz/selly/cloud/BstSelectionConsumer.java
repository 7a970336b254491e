/*
 * BstConsumer whose response hook ends the dashboard's wait for the baskets.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.models.ELLList;

/**
 * The dashboard's consumer of the basket ping: once the baskets are loaded it removes itself and
 * opens the positions of the only basket, made the current one with its supplier and customer
 * number, or the basket list when there are several.
 */
final class BstSelectionConsumer extends BstConsumer {

	final DashboardActivity activity;

	BstSelectionConsumer(DashboardActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		PresentationModel pm = pm();
		// Only a single basket is chosen; with 0 or 2 or more, bst stays null and openBstResult
		// receives null.
		BST bst = pm.getBSTSearchModel().size() == 1 ? pm.getBSTSearchModel().getItem(0) : null;
		if (bst != null) {
			ELLList lifs = pm.getELLSearchModel().getList();
			LIF lif = bst.getLIF(lifs);
			// A basket whose LIF is missing from the ELL list still becomes selected, and only the
			// supplier selection is skipped.
			if (lif != null) {
				lif.setCurrentlySelectedLKD(bst.getLKD(lifs));
				pm.getELLSearchModel().setSelected(lif);
			}
			pm.getBSTSearchModel().setSelected(bst);
			pm.setBST4BSPSearchModel(bst);
		}
		// Unregisters before opening, so this consumer is gone before the next screen starts.
		activity.unregisterBstConsumer();
		activity.openBstResult(bst);
	}
}
