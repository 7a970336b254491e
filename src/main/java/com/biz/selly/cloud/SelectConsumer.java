/*
 * Runs when the customer-list event answers after a list choice. It copies the selected entry of
 * the EKL search model into the EKL4EKP slot of the shared presentation model, then either starts
 * an EklResultAction that targets WST4WGRDetailActivity or shows the entries directly.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.consumers.LKDEventConsumer;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.transactions.EklResultAction;

/**
 * The shopping lists' consumer of a list selection: once the lists and the entries of the
 * selected one are loaded, that list becomes the one shown (EKL4EKP) and its entries open, in
 * tablet mode in the group detail screen, as from the dashboard.
 */
final class SelectConsumer extends LKDEventConsumer {

	private final EKLResultActivity activity;

	SelectConsumer(EKLResultActivity activity) {
		// The consumer base needs a FoodApp, so the activity's app is cast; any other application
		// class throws ClassCastException here.
		super((FoodApp) activity.app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		PresentationModel pm = app.getPresentationModel();
		pm.setEKL4EKPSearchModel(pm.getEKLSearchModel().getSelected());
		if (pm.isWST7TabletMode(activity))
			activity.startTransaction(new EklResultAction(app, pm.getEKLSearchModel().getSelected(),
					EKLResultActivity.class, activity.getString(R.string.title_activity_ekl_result)), WST4WGRDetailActivity.class);
		else
			activity.showEKPResults();
	}
}
