/*
 * Handles report-service broadcasts carrying ABO statistics. onReceive0 first stores and shows any
 * report footnote, then reports errors to the app. A successful, non-empty result array goes to an
 * ABOStatisticsResultTask via app.invokeLater; any other outcome, including exceptions, makes
 * onReceive schedule an ABOStatisticsTask. notifyABOStatisticsChanged passes refreshRequired to
 * the presentation model and then notifies the listener or a matching current activity.
 */
package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.app.FoodApp;

public class ABOStatisticsServiceBroadcastReceiver extends BroadcastReceiver {
	
	final FoodApp app;
	final ABOStatisticsListener listener;
	/**
	 * Fixed at construction and passed to the presentation model on every notification.
	 */
	final boolean refreshRequired;
	
	public ABOStatisticsServiceBroadcastReceiver(final FoodApp app,  final ABOStatisticsListener listener, boolean refreshRequired) {
		this.app = app;
		this.listener = listener;
		this.refreshRequired = refreshRequired;
	}

	// Updates the refresh state, then notifies the listener, or else the current activity if it is a listener.
	static void notifyABOStatisticsChanged(ABOStatisticsServiceBroadcastReceiver receiver) {
		// Runs before either notification and uses the statistics already held by the presentation
		// model, not the received array.
		receiver.app.getPresentationModel().isRefreshABOStatisticsRequired(receiver.refreshRequired,
				receiver.app.getPresentationModel().getABOStatistics());
		// A null listener falls back to the current activity, and only if it implements
		// ABOStatisticsListener.
		if (receiver.listener != null) {
			receiver.listener.onNotifyABOStatisticsChanged();
		}
		else {
			AppActivity currentActivity = receiver.app.getCurrentActivity();
			if (currentActivity != null && currentActivity instanceof ABOStatisticsListener) {
				((ABOStatisticsListener) currentActivity).onNotifyABOStatisticsChanged();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			try {
				// On success, the result task is already scheduled, so the fallback below is
				// skipped.
				if (onReceive0(context, intent)) {
					return; // success
				}
			}catch (Throwable thr) {
				app.handleException(thr);
			}
		} catch (Throwable thr) {
			// Reached when handleException throws; the fallback task is still scheduled before
			// rethrowing.
			app.invokeLater(new ABOStatisticsTask(this));
			throw thr;
		}
		app.invokeLater(new ABOStatisticsTask(this));
	}
	
	public boolean onReceive0(Context context, Intent intent) {
		// Reads report-service keys, not the order-service keys used by the order receivers.
		String resultInfo =  intent.getStringExtra("report.service.result.info");
		// A missing flag means error.
		boolean resultIsError = intent.getBooleanExtra("report.service.result.iserror", true);
		Parcelable[] resultArr = intent.getParcelableArrayExtra("report.service.result");
		Throwable svcException = (Throwable)intent.getSerializableExtra("report.service.result.exception");
		String resultFootnote = intent.getStringExtra("report.service.result.footnote");
		
		if (resultFootnote != null) {
			app.getPresentationModel().setReportCopyRight(resultFootnote);
			app.showReportCopyright();
		}
		
		// An exception is preferred over the info text; an error without either is not reported.
		if (resultIsError && (resultInfo != null || svcException != null)) {
			if (svcException != null) {
				app.handleException(svcException);	
			}
			else {
				app.handleException(new RuntimeException(resultInfo)); 
			}
		}

		// Example: iserror=false with a null array returns false, so only the fallback task runs.
		if (!resultIsError && resultArr != null && resultArr.length > 0) {
			app.invokeLater(new ABOStatisticsResultTask(this, resultArr));
			return true;
		}
		
		return false;
	}
	
}
