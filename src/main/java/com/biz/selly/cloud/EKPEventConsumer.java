/*
 * Server event consumer for the shopping list entries screen. Only the object request success
 * callback is overridden, and it opens the article details on the held activity, while other
 * events keep the base handling.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.fragments.ObjectRequestSucceeded;
import com.biz.selly.cloud.fragments.ServerEventConsumer;

/**
 * The shopping list entries' consumer of an entry selected for its details: opens the article
 * details of the entries.
 */
final class EKPEventConsumer extends ServerEventConsumer {

	private final EKPResultActivity activity;

	EKPEventConsumer(EKPResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void objectRequestSucceeded(ObjectRequestSucceeded event) {
		activity.openWST7Details();
	}
}
