/*
 * Implemented by the host; DefaultEKPResultListener ignores the call while no host is attached.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKP;

/**
 * Host of EKPResultFragment: opens the details of the tapped entry.
 */
public interface EKPResultListener {

	void onItemSelected4WSTDetails(EKP ekp);
}
