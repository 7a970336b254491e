/*
 * Swallows the supplier selection, so a tap made while detached reaches no host.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.LIF;

/** Does nothing; used while the supplier list is detached. */
class NoOpLIFResultCallbacks implements LIFResultListener {

	@Override
	public void onItemSelected4EKL(LIF lif, int position) {
	}
}
