/*
 * Null-object EKPDetailListener, so a tapped entry can be reported without checking for a host.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKP;

/**
 * Stands in for the host while EKP4EKLDetailFragment is detached: does nothing.
 */
class DefaultEKPDetailListener implements EKPDetailListener {

	@Override
	public void onItemSelected4EKPDetails(EKP ekp) {
	}
}
