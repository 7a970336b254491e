/*
 * A single no-argument callback, with the same method name as ELLListener.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the supplier list (ELL) changed.
 */
public interface ELLChangeObserver {

	void onNotifyELLChanged();
}
