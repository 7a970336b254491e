/*
 * Immutable bundle of the arguments that LoadingScreenThread later passes unchanged to
 * FoodApp.startLoadingActivity.
 */
package com.biz.selly.cloud.app;

import android.app.Activity;
import android.content.Intent;

/**
 * A queued switch through the loading screen.
 */
class LoadingScreenRequest {

	final FoodApp app;

	final Activity caller;

	final Intent switchToIntent;

	final boolean finishCaller;

	final Intent peekNextIntent;

	LoadingScreenRequest(FoodApp app, Activity caller, Intent switchToIntent, boolean finishCaller, Intent peekNextIntent) {
		this.app = app;
		this.caller = caller;
		this.switchToIntent = switchToIntent;
		this.finishCaller = finishCaller;
		this.peekNextIntent = peekNextIntent;
	}
}
