/*
 * Handles report-service broadcasts carrying EKS statistics. onReceive0 stores and shows any
 * footnote, then reports errors to the app. For a successful, non-empty result array it schedules
 * an EKSStatisticsResultTask through app.invokeLater. Every other outcome, including an exception,
 * leads onReceive to schedule an EKSStatisticsTask. notifyEKSStatisticsChanged first hands
 * refreshRequired and the current EKS statistics to the presentation model, then notifies the
 * listener or a matching current activity.
 */
package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.app.FoodApp;

/**
 * Listens to EKS Statistics Refresh intent results of the ReportService and notifies the listener or the current activity.
 */
public class EKSStatisticsServiceBroadcastReceiver extends BroadcastReceiver {
	
	final FoodApp app;
	final EKSStatisticsListener listener;
	/**
	 * Set once per receiver and given to the presentation model each time a notification is made.
	 */
	final boolean refreshRequired;
	
	public EKSStatisticsServiceBroadcastReceiver(final FoodApp app, final EKSStatisticsListener listener, boolean refreshRequired) {
		this.app = app;
		this.listener = listener;
		this.refreshRequired = refreshRequired;
	}

	// Updates the refresh state, then notifies the listener, or else the current activity if it is a listener.
	static void notifyEKSStatisticsChanged(EKSStatisticsServiceBroadcastReceiver receiver) {
		// Happens before any notification and reads the statistics stored in the presentation
		// model, not the broadcast's array.
		receiver.app.getPresentationModel().isRefreshEKSStatisticsRequired(receiver.refreshRequired,
				receiver.app.getPresentationModel().getEKSStatistics());
		// Without a listener, only a current activity implementing EKSStatisticsListener is
		// notified; otherwise nobody is.
		if (receiver.listener != null) {
			receiver.listener.onNotifyEKSStatisticsChanged();
		}
		else {
			AppActivity currentActivity = receiver.app.getCurrentActivity();
			if (currentActivity != null && currentActivity instanceof EKSStatisticsListener) {
				((EKSStatisticsListener) currentActivity).onNotifyEKSStatisticsChanged();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			try {
				// When the result task was queued, returning skips the fallback task.
				if (onReceive0(context, intent)) {
					return; // success
				}
			}catch (Throwable thr) {
				app.handleException(thr);
			}
		} catch (Throwable thr) {
			app.invokeLater(new EKSStatisticsTask(this));
			throw thr;
		}
		app.invokeLater(new EKSStatisticsTask(this));
	}
	
	public boolean onReceive0(Context context, Intent intent) {
		// Uses the report-service keys shared with the ABO statistics receiver.
		String resultInfo =  intent.getStringExtra("report.service.result.info");
		// A missing flag defaults to error.
		boolean resultIsError = intent.getBooleanExtra("report.service.result.iserror", true);
		Parcelable[] resultArr = intent.getParcelableArrayExtra("report.service.result");
		Throwable svcException = (Throwable)intent.getSerializableExtra("report.service.result.exception");
		String resultFootnote = intent.getStringExtra("report.service.result.footnote");
		
		if (resultFootnote != null) {
			app.getPresentationModel().setReportCopyRight(resultFootnote);
			app.showReportCopyright();
		}
		
		// Reports the exception if present, else wraps the info text; an error with neither is not
		// reported.
		if (resultIsError && (resultInfo != null || svcException != null)) {
			if (svcException != null) {
				app.handleException(svcException);	
			}
			else {
				app.handleException(new RuntimeException(resultInfo)); 
			}
		}

		// Example: iserror=false with a one-element array returns true and queues the result task;
		// with zero elements it returns false.
		if (!resultIsError && resultArr != null && resultArr.length > 0) {
			app.invokeLater(new EKSStatisticsResultTask(this, resultArr));
			return true;
		}
		
		return false;
	}
	
}
