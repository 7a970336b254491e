/*
 * Null-object EKPResultListener, so a tapped entry can be reported without checking for a host.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKP;

/**
 * Stands in for the host while EKPResultFragment is detached: does nothing.
 */
class DefaultEKPResultListener implements EKPResultListener {

	@Override
	public void onItemSelected4WSTDetails(EKP ekp) {
	}
}
