/*
 * Turns an order-service result broadcast into scheduled work on the app. onReceive delegates to
 * onReceive0, which reads the result extras and reports any error to the app. On success,
 * onReceive0 schedules an ABORefreshResultTask with the result array through app.invokeLater. Any
 * other outcome, including a thrown exception, makes onReceive schedule a plain ABORefreshTask
 * instead. notifyABOChanged sends the change to the given listener or to the current activity.
 */
package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.app.FoodApp;

/**
 * Listens to ABO Refresh intent results of the OrderService and notifies the listener or the current activity.
 */
public class ABORefreshServiceBroadcastReceiver extends BroadcastReceiver {
	
	FoodApp app;
	/**
	 * May be null, in which case notifications go to the current activity instead.
	 */
	ABORefreshListener listener;

	public ABORefreshServiceBroadcastReceiver(FoodApp app, ABORefreshListener listener) {
		this.app = app;
		this.listener = listener;
	}

	// Notifies the listener, or else the current activity if it is a listener.
	static void notifyABOChanged(ABORefreshServiceBroadcastReceiver receiver) {
		// The listener takes priority over the activity; when there is no listener and the
		// activity does not implement ABORefreshListener, nobody is notified.
		if (receiver.listener != null) {
			receiver.listener.onNotifyABOChanged();
		}
		else {
			AppActivity currentActivity = receiver.app.getCurrentActivity();
			if (currentActivity != null && currentActivity instanceof ABORefreshListener) {
				((ABORefreshListener) currentActivity).onNotifyABOChanged();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A Throwable from onReceive0 is reported here and then falls through to the fallback
			// task.
			try {
				if (onReceive0(context, intent)) {
					// Returning skips the fallback task, because onReceive0 has already scheduled
					// the result task.
					return; // success
				}
			}catch (Throwable thr) {
				app.handleException(thr);
			}
		} catch (Throwable thr) {
			app.invokeLater(new ABORefreshTask(this));
			throw thr;
		}
		app.invokeLater(new ABORefreshTask(this));
	}
	
	public boolean onReceive0(Context context, Intent intent) {
		String resultInfo =  intent.getStringExtra("order.query.result.info");
		// A missing flag defaults to true, so a broadcast without it counts as a failure.
		boolean resultIsError = intent.getBooleanExtra("order.query.result.iserror", true);
		Parcelable[] resultArr = intent.getParcelableArrayExtra("order.query.result");
		Throwable svcException = (Throwable)intent.getSerializableExtra("order.service.result.exception");
		
		// With the error flag set but neither extra present, nothing is reported, but false is
		// still returned.
		if (resultIsError && (resultInfo != null || svcException != null)) {
			if (svcException != null) {
				app.handleException(svcException);	
			}
			else {
				app.handleException(new RuntimeException(resultInfo)); 
			}
		}

		// Success does not depend on the array, so a null or empty resultArr is passed to the
		// result task unchanged.
		if (!resultIsError) {
			app.invokeLater(new ABORefreshResultTask(this, resultArr));
			return true;
		}
		
		return false;
	}
	
}
