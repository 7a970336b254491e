/*
 * It shares its method name with ABOChangeObserver, so a class implementing both gets one callback
 * for both.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the watched products (ABO list) were refreshed.
 */
public interface ABORefreshListener {

	void onNotifyABOChanged();
}
