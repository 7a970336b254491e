/*
 * One callback with no arguments, telling observers only that PRDs changed.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when PRDs arrived for the articles of a session.
 */
public interface PRDXChangeObserver {

	void onNotifyPRDXChanged();
}
