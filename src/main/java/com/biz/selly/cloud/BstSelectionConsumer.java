package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * The dashboard's consumer of the basket ping: once the baskets are loaded it removes itself and
 * opens the basket of the chosen customer number, or the basket list when there is none.
 */
final class BstSelectionConsumer extends BstConsumer {

	final DashboardActivity activity;

	BstSelectionConsumer(DashboardActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterBstConsumer();
		activity.openBstResult((BST) ((PresentationModel) app.getPresentationModel()).getBSTSearchModel().getSelected());
	}
}
