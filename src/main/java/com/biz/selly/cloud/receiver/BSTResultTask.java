/*
 * Converts the parcelled baskets into a list, replaces the BST model's items, then notifies the
 * listener.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.BST;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the baskets that came into this process's model and tells the listener.
 */
class BSTResultTask implements Runnable {

	final BSTRefreshServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	BSTResultTask(BSTRefreshServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		List<BST> items = new ArrayList<BST>();
		// A null result yields an empty list and clears the baskets; every element must be a BST,
		// or the cast throws.
		for (int i = 0; result != null && i < result.length; i++)
			items.add((BST) result[i]);
		receiver.app.getPresentationModel().getBSTSearchModel().setItems(items);
		// Notified after setItems, so the listener reads the new baskets.
		BSTRefreshServiceBroadcastReceiver.notifyBSTChanged(receiver);
	}
}
