package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.consumers.LKDEventConsumer;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * The shopping lists' consumer of a list selection: once the lists and the entries of the
 * selected one are loaded, that list becomes the one shown (EKL4EKP) and its entries open, in
 * tablet mode as the article details beside the entries.
 */
final class SelectConsumer extends LKDEventConsumer {

	private final EKLResultActivity activity;

	SelectConsumer(EKLResultActivity activity) {
		super((FoodApp) activity.app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		PresentationModel pm = (PresentationModel) app.getPresentationModel();
		pm.setEKL4EKPSearchModel((EKL) pm.getEKLSearchModel().getSelected());
		if (pm.isWST7TabletMode(activity))
			activity.showWST7Details();
		else
			activity.showEKPResults();
	}
}
