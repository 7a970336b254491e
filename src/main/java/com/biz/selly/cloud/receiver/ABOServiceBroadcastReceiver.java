/*
 * Handles order-service result broadcasts for one ABO session. onReceive0 reads the result extras
 * and reports errors through the app. For a successful, non-empty result it schedules an
 * ABOServiceResultTask with the array; otherwise onReceive schedules an ABOServiceTask. Unlike the
 * refresh receivers, notifyABOChanged has no current-activity fallback.
 */
package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.ABOServiceSession;

public class ABOServiceBroadcastReceiver extends BroadcastReceiver {
	
	final FoodApp app;
	final ABOChangeObserver listener;
	final ABOServiceSession session;
	
	public ABOServiceBroadcastReceiver(final FoodApp app, final ABOChangeObserver listener, final ABOServiceSession session) {
		this.app = app;
		this.listener = listener;
		this.session = session;
	}

	// Notifies the listener, if any.
	static void notifyABOChanged(ABOServiceBroadcastReceiver receiver) {
		// With a null listener, the change reaches no one.
		if (receiver.listener != null) {
			receiver.listener.onNotifyABOChanged();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Errors from onReceive0 are reported, then the fallback task below is scheduled.
			try {
				if (onReceive0(context, intent)) {
					return; // success
				}
			}catch (Throwable thr) {
				app.handleException(thr);
			}
		} catch (Throwable thr) {
			app.invokeLater(new ABOServiceTask(this));
			throw thr;
		}
		app.invokeLater(new ABOServiceTask(this));
	}
	
	public boolean onReceive0(Context context, Intent intent) {
		String resultInfo =  intent.getStringExtra("order.query.result.info");
		// Defaults to true, so a missing flag is treated as an error.
		boolean resultIsError = intent.getBooleanExtra("order.query.result.iserror", true);
		Parcelable[] resultArr = intent.getParcelableArrayExtra("order.query.result");
		Throwable svcException = (Throwable)intent.getSerializableExtra("order.service.result.exception");
		
		// A service exception is reported in preference to the info text.
		if (resultIsError && (resultInfo != null || svcException != null)) {
			if (svcException != null) {
				app.handleException(svcException);	
			}
			else {
				app.handleException(new RuntimeException(resultInfo)); 
			}
		}

		// Example: iserror=false with a zero-length array returns false, so onReceive schedules
		// ABOServiceTask instead of a result task.
		if (!resultIsError && resultArr != null && resultArr.length > 0) {
			app.invokeLater(new ABOServiceResultTask(this, resultArr));
			return true;
		}
		
		return false;
	}
	
}
