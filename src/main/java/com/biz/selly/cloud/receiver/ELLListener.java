/*
 * A class implementing both ELL interfaces answers both through one method.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the supplier list (ELL) was refreshed; the ELL refresh receiver's listener.
 */
public interface ELLListener {

	void onNotifyELLChanged();
}
