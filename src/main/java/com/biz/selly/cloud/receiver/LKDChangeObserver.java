package com.biz.selly.cloud.receiver;

/**
 * Told when the customer numbers (LKDs) of a session's suppliers arrived; the LKD receiver's listener.
 */
public interface LKDChangeObserver extends LKDListener {
}
