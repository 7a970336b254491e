/*
 * Converts the parcelled ABOs into a list, replaces the ABO model's items, then notifies the
 * listener.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ABO;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the watched products (ABOs) that came into this process's model and tells the listener.
 */
class ABORefreshResultTask implements Runnable {

	final ABORefreshServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	ABORefreshResultTask(ABORefreshServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		List<ABO> items = new ArrayList<ABO>();
		// A null result yields an empty list, which clears the model; each element must be an ABO,
		// or the cast throws.
		for (int i = 0; result != null && i < result.length; i++)
			items.add((ABO) result[i]);
		receiver.app.getPresentationModel().getABOSearchModel().setItems(items);
		// Called after setItems, so the listener sees the new list.
		ABORefreshServiceBroadcastReceiver.notifyABOChanged(receiver);
	}
}
