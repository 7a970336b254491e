/*
 * Waits ADDING_MILLIS, 1.5 seconds, and then has EKSDetailActivity.postEKSUpdate refresh the row.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.models.EKSList;

/**
 * Background part of putting a purchase statistics row's article into the basket: the row shows
 * that it is being added while the basket request goes out, then it is updated.
 */
final class BSPDmlThread implements Runnable {

	/** How long the row shows that its article is being added. */
	static final long ADDING_MILLIS = 1500L;

	final EKSDetailActivity activity;

	final EKS eks;

	final EKSList list;

	BSPDmlThread(EKSDetailActivity activity, EKS eks, EKSList list) {
		this.activity = activity;
		this.eks = eks;
		this.list = list;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(ADDING_MILLIS);
		} catch (InterruptedException e) {
			// An interrupt is reported, but the update below still runs, only sooner.
			activity.app.handleException(e);
		}
		EKSDetailActivity.postEKSUpdate(activity, eks, list);
	}
}
