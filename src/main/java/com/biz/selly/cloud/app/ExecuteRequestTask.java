/*
 * Captures a request and its feedback flag so that FoodApp.runQueuedRequest can be called later,
 * e.g. once this is posted to the main thread.
 */
package com.biz.selly.cloud.app;

import com.biz.selly.app.server.ServerAction;

/**
 * Runs a queued request on the main thread.
 */
class ExecuteRequestTask implements Runnable {

	final FoodApp app;

	final ServerAction request;

	final boolean visibleFeedback;

	ExecuteRequestTask(FoodApp app, ServerAction request, boolean visibleFeedback) {
		this.app = app;
		this.request = request;
		this.visibleFeedback = visibleFeedback;
	}

	@Override
	public void run() {
		FoodApp.runQueuedRequest(app, request, visibleFeedback);
	}
}
