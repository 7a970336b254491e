/*
 * Wraps a throwable so that SellyApp.showError can run for it later as a Runnable.
 */
package com.biz.selly.app.common;

/**
 * Shows an error on the main thread.
 */
class HandleExceptionTask implements Runnable {

	final SellyApp app;

	final Throwable ex;

	HandleExceptionTask(SellyApp app, Throwable ex) {
		this.app = app;
		this.ex = ex;
	}

	@Override
	public void run() {
		SellyApp.showError(app, ex);
	}
}
