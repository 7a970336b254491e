package com.biz.selly.cloud.app;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the copyright footnote the report server sent with its data.
 */
class ReportCopyrightTask implements Runnable {

	final FoodApp app;

	ReportCopyrightTask(FoodApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		String copyRight = app.getPresentationModel().getReportCopyRight();
		if (!TextUtils.isEmpty(copyRight))
			Toast.makeText(app, copyRight, Toast.LENGTH_SHORT).show();
	}
}
