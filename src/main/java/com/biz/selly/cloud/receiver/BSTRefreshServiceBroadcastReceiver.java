/*
 * Turns an order-service BST result broadcast into scheduled work. onReceive calls onReceive0,
 * which reads the result extras and reports errors to the app. On success it schedules a
 * BSTResultTask carrying the array. Otherwise, or when an exception escapes, onReceive schedules a
 * BSTRefreshTask. notifyBSTChanged delivers the change to the listener, or failing that to the
 * current activity.
 */
package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.app.FoodApp;

/**
 * Listens to BST Refresh intent results of the OrderService and notifies the listener or the current activity.
 */
public class BSTRefreshServiceBroadcastReceiver extends BroadcastReceiver {
	
	FoodApp app;
	/**
	 * Null allowed; notifications then target the current activity.
	 */
	BSTRefreshListener listener;

	public BSTRefreshServiceBroadcastReceiver(FoodApp app, BSTRefreshListener listener) {
		this.app = app;
		this.listener = listener;
	}

	// Notifies the listener, or else the current activity if it is a listener.
	static void notifyBSTChanged(BSTRefreshServiceBroadcastReceiver receiver) {
		// If there is neither a listener nor an activity implementing BSTRefreshListener, the
		// change is dropped.
		if (receiver.listener != null) {
			receiver.listener.onNotifyBSTChanged();
		}
		else {
			AppActivity currentActivity = receiver.app.getCurrentActivity();
			if (currentActivity != null && currentActivity instanceof BSTRefreshListener) {
				((BSTRefreshListener) currentActivity).onNotifyBSTChanged();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A Throwable from onReceive0 is reported, then execution continues to the fallback
			// task.
			try {
				if (onReceive0(context, intent)) {
					// Skips the fallback, since the result task is already queued.
					return; // success
				}
			}catch (Throwable thr) {
				app.handleException(thr);
			}
		} catch (Throwable thr) {
			app.invokeLater(new BSTRefreshTask(this));
			throw thr;
		}
		app.invokeLater(new BSTRefreshTask(this));
	}
	
	public boolean onReceive0(Context context, Intent intent) {
		String resultInfo =  intent.getStringExtra("order.query.result.info");
		// Defaults to true, so a broadcast lacking the flag is a failure.
		boolean resultIsError = intent.getBooleanExtra("order.query.result.iserror", true);
		Parcelable[] resultArr = intent.getParcelableArrayExtra("order.query.result");
		Throwable svcException = (Throwable)intent.getSerializableExtra("order.service.result.exception");
		
		// The exception takes precedence over the info text; an error with neither is silently not
		// reported.
		if (resultIsError && (resultInfo != null || svcException != null)) {
			if (svcException != null) {
				app.handleException(svcException);	
			}
			else {
				app.handleException(new RuntimeException(resultInfo)); 
			}
		}

		// No check on the array: a successful broadcast with a null or empty resultArr still
		// counts as success.
		if (!resultIsError) {
			app.invokeLater(new BSTResultTask(this, resultArr));
			return true;
		}
		
		return false;
	}
	
}
