/*
 * Combines ESPCallback and BSPCallback with one extra call, doESPAccept, which receives the
 * article and its candidate EKS rows.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.callbacks.BSPCallback;
import com.biz.selly.cloud.callbacks.ESPCallback;

/**
 * Host of EKSDetailFragment: accepts the price changes of an article's rows, and changes a row's
 * price watch or puts its article into the basket.
 */
public interface EKSDetailCallbacks extends ESPCallback, BSPCallback {

	void doESPAccept(WST article, EKS[] espCandidates);
}
