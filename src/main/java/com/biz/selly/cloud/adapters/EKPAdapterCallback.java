/*
 * Implemented by the host of EKPResultAdapter, which calls it with the entry tagged on the details
 * view.
 */
package com.biz.selly.cloud.adapters;

import com.biz.selly.cloud.beans.EKP;

/**
 * Told by EKPResultAdapter when the details of a row's entry are asked for.
 */
public interface EKPAdapterCallback {

	void onEKPSelected(EKP ekp);
}
