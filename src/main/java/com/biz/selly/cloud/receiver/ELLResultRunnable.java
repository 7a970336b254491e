/*
 * Copies the parceled suppliers of one received answer into this process's supplier search model,
 * then fires the receiver's static change notification.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.LIF;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the suppliers that came into this process's model and tells the listener.
 */
class ELLResultRunnable implements Runnable {

	final ELLRefreshServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	ELLResultRunnable(ELLRefreshServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		List<LIF> items = new ArrayList<LIF>();
		// A null result gives setItems an empty list, and each element must be a LIF or the cast
		// fails.
		for (int i = 0; result != null && i < result.length; i++)
			items.add((LIF) result[i]);
		receiver.app.getPresentationModel().getELLSearchModel().setItems(items);
		ELLRefreshServiceBroadcastReceiver.notifyChanged(receiver);
	}
}
