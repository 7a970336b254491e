/*
 * Single callback that gets the resulting position together with a code string.
 */
package com.biz.selly.cloud.receiver;

import com.biz.selly.cloud.beans.BSP;

/** Told the outcome of a quick order: the position it went to, or null when it failed. */
public interface QuickOrderListener {

	void onNotifyQuickOrder(BSP bsp, String code);
}
