/*
 * One-method hook run after a consumer's models are updated.
 */
package com.biz.selly.cloud.consumers;

/**
 * Told on the UI thread when the answer of a DmlEventConsumer or EklRefreshConsumer is in the
 * models.
 */
public interface ConsumerCallback {

	void onConsumed();
}
