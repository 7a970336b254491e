package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.ABOServiceSession;

public class ESPServiceBroadcastReceiver extends BroadcastReceiver {
   final FoodApp app;
   final ESPListener listener;
   final ABOServiceSession session;

   public ESPServiceBroadcastReceiver(final FoodApp app,
                                      final ESPListener listener, final ABOServiceSession session) {
      this.app = app;
      this.listener = listener;
      this.session = session;
   }

   // Notifies the listener, if one is set
   static void notifyChanged(ESPServiceBroadcastReceiver receiver) {
      if (receiver.listener != null) {
         receiver.listener.onNotifyESPChanged();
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

      // The footnote is applied before error handling, so it is stored and shown even when the
      // result is an error.
      if (reportCopyrightFootnote != null) {
         app.getPresentationModel()
            .setReportCopyRight(reportCopyrightFootnote);
         app.showReportCopyright();
      }
      // The flag defaults to true when absent. An error flag with neither message nor exception
      // reports nothing.
      if (isError && (errorMsg != null || exception != null)) {
         if (exception != null) {
            app.handleException(exception);
         } else {
            app.handleException(new RuntimeException(errorMsg));
         }
      }
      if (!isError) {
         // A success with a null or empty array returns false, so onReceive queues a notify
         // runnable instead of a result runnable.
         if (results != null && results.length > 0) {
            app.invokeLater(new ESPResultRunnable(this, results));
            return true;
         }
         return false;
      }
      return false;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         if (onReceive0(context, intent))
            return;
      } catch (Throwable throwable) {
         try {
            app.handleException(throwable);
         } finally {
            // The finally block still queues the notification if handleException throws.
            app.invokeLater(new ESPNotifyRunnable(this));
         }
         return;
      }
      app.invokeLater(new ESPNotifyRunnable(this));
   }
}
