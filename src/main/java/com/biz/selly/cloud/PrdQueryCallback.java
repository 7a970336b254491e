/*
 * Posted as a Runnable to set the loading view's visibility from counts fixed when the callback is
 * built.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * Shows ABOResultActivity's loading screen while a watched product's PRD is being fetched
 * (progress below target) and hides it when no more is expected.
 */
final class PrdQueryCallback implements Runnable {

	final ABOResultActivity activity;

	final int target;

	final int progress;

	final boolean reqMore;

	PrdQueryCallback(ABOResultActivity activity, int target, int progress, boolean reqMore) {
		this.activity = activity;
		this.target = target;
		this.progress = progress;
		this.reqMore = reqMore;
	}

	@Override
	public void run() {
		View loading = activity.findViewById(R.id.activity_abo_result_loading_screen);
		// With no such view in the current layout, nothing changes.
		if (loading != null) {
			// For example, target 5, progress 3 and reqMore true shows the view; progress 5, or
			// reqMore false, hides it.
			loading.setVisibility(reqMore && progress < target ? View.VISIBLE : View.GONE);
		}
	}
}
