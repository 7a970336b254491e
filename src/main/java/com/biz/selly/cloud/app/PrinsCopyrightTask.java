package com.biz.selly.cloud.app;

import android.widget.Toast;

import com.biz.selly.cloud.R;

/**
 * Shows the copyright of the product information with its data.
 */
class PrinsCopyrightTask implements Runnable {

	final FoodApp app;

	PrinsCopyrightTask(FoodApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		Toast.makeText(app, R.string.prins_copyright, Toast.LENGTH_SHORT).show();
	}
}
