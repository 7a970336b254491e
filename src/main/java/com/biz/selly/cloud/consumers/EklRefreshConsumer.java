/*
 * Adds nothing to DmlEventConsumer: same request, same fill, same callback, under another type.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Consumer of a refresh of the user's own lists (EKL0_REFRESH): loads them as a DmlEventConsumer
 * does, then tells the callback.
 */
public class EklRefreshConsumer extends DmlEventConsumer {

	public EklRefreshConsumer(FoodApp app, ConsumerCallback callback) {
		super(app, callback);
	}
}
