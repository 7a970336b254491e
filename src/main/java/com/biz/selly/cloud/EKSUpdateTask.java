/*
 * Runnable that clears the row's adding flag and then notifies the list, in that order, so the
 * redraw already sees the flag off.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.models.EKSList;

/**
 * Ends the "being added to the basket" state of a purchase statistics row on the main thread, so
 * that the row shows the quantity in the basket.
 */
final class EKSUpdateTask implements Runnable {

	final EKSDetailActivity activity;

	final EKS eks;

	final EKSList list;

	EKSUpdateTask(EKSDetailActivity activity, EKS eks, EKSList list) {
		this.activity = activity;
		this.eks = eks;
		this.list = list;
	}

	@Override
	public void run() {
		// The flag goes first: notifying before it would redraw the row still marked as being
		// added.
		eks.setBeingAddedToBasket(false);
		list.notifyDataHasChanged();
	}
}
