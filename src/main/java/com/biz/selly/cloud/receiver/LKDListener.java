/*
 * One callback with no arguments: listeners learn that customer numbers changed, not which.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the customer numbers (LKDs) of suppliers arrived; the LKD receiver's listener.
 */
public interface LKDListener {

	void onNotifyLKDChanged();
}
