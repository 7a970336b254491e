package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.ABOServiceSession;

public class LKDServiceBroadcastReceiver extends BroadcastReceiver {
   private final String TAG = "LKDServiceBroadcastReceiver";
   final FoodApp app;
   final LKDListener listener;
   final ABOServiceSession session;

   public LKDServiceBroadcastReceiver(final FoodApp app,
      final LKDListener listener, final ABOServiceSession session) {
      this.app = app;
      this.listener = listener;
      this.session = session;
   }

   // Notifies the listener, or else the current activity if it listens for LKD changes
   static void notifyChanged(LKDServiceBroadcastReceiver receiver) {
      if (receiver.listener != null) {
         receiver.listener.onNotifyLKDChanged();
      } else {
         AppActivity currentActivity = receiver.app.getCurrentActivity();
         if (currentActivity != null && currentActivity instanceof LKDListener) {
            ((LKDListener) currentActivity).onNotifyLKDChanged();
         }
      }
   }

   public boolean onReceive0(Context context, Intent intent) {
      String errorMsg;
      boolean isError;
      Parcelable[] results;
      Throwable exception;
      String reportCopyrightFootnote;

      errorMsg = intent.getStringExtra("report.service.result.info");
      isError = intent.getBooleanExtra("report.service.result.iserror",
         true);
      results = intent.getParcelableArrayExtra("report.service.result");
      exception = (Throwable) intent
         .getSerializableExtra("report.service.result.exception");
      reportCopyrightFootnote = intent
         .getStringExtra("report.service.result.footnote");

      // The footnote is handled before the error check and takes effect whatever the outcome.
      if (reportCopyrightFootnote != null) {
         app.getPresentationModel()
            .setReportCopyRight(reportCopyrightFootnote);
         app.showReportCopyright();
      }
      // Only errors carrying a message or an exception reach handleException; the exception wins
      // when both are present.
      if (isError && (errorMsg != null || exception != null)) {
         if (exception != null) {
            app.handleException(exception);
         } else {
            app.handleException(new RuntimeException(errorMsg));
         }
      }
      if (isError) {
         return false;
      } else {
         // For example, a successful broadcast with an empty array returns false, so onReceive
         // falls through and queues LKDNotifyRunnable.
         if (results != null && results.length > 0) {
            app.invokeLater(new LKDResultRunnable(this, results));
            return true;
         }
         return false;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         // A true result means LKDResultRunnable is already queued, so no notify runnable is
         // added.
         if (onReceive0(context, intent))
            return;
      } catch (Throwable throwable) {
         try {
            app.handleException(throwable);
         } finally {
            // The finally block queues the notification even if handleException throws.
            app.invokeLater(new LKDNotifyRunnable(this));
         }
         return;
      }
      app.invokeLater(new LKDNotifyRunnable(this));
   }
}
