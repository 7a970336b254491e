/*
 * An EKSDetailCallbacks whose four methods are empty. An acceptance or a DML call made while the
 * fragment has no host goes nowhere and sends nothing.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.models.EKSList;

/**
 * Stands in for the host of EKSDetailFragment while none is attached: nothing is sent.
 */
class NoOpEKSDetailCallbacks implements EKSDetailCallbacks {

	@Override
	public void doESPAccept(WST article, EKS[] espCandidates) {
	}

	@Override
	public void doESPDml(WST article, EKS item) {
	}

	@Override
	public void doESADml(EKS item) {
	}

	@Override
	public void doBSPDml(EKS item, EKSList list) {
	}
}
