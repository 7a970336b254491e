/*
 * Handles order-query result broadcasts: it reads the outcome from intent extras, reports failures
 * to the app, and queues follow-up work on the app through invokeLater. onReceive delegates to
 * onReceive0. A true return means a result runnable was queued. On any other outcome, including a
 * thrown exception, a notify runnable is queued so listeners still hear of the change.
 * notifyChanged gives the explicit listener priority over the current activity.
 */
package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.app.FoodApp;

public class ELLRefreshServiceBroadcastReceiver extends BroadcastReceiver {
   ELLListener listener;
   FoodApp app;

   public ELLRefreshServiceBroadcastReceiver(FoodApp app, ELLListener listener) {
      this.app = app;
      this.listener = listener;
   }

   // Notifies the listener, or else the current activity if it listens for ELL changes
   static void notifyChanged(ELLRefreshServiceBroadcastReceiver receiver) {
      if (receiver.listener != null) {
         receiver.listener.onNotifyELLChanged();
      } else {
         AppActivity currentActivity = receiver.app.getCurrentActivity();
         if (currentActivity != null && currentActivity instanceof ELLListener) {
            ((ELLListener) currentActivity).onNotifyELLChanged();
         }
      }
   }

   public boolean onReceive0(Context context, Intent intent) {
      String errorMsg;
      boolean isError;
      Parcelable[] results;
      Throwable exception;
      errorMsg = intent.getStringExtra("order.query.result.info");
      // A missing flag defaults to true, so an intent that lacks it is treated as a failure.
      isError = intent.getBooleanExtra("order.query.result.iserror", true);
      results = intent.getParcelableArrayExtra("order.query.result");
      exception = (Throwable) intent.getSerializableExtra("order.service.result.exception");
      // The app is only told of an error that has a message or an exception; an error flag alone
      // is dropped silently.
      if (isError && (errorMsg != null || exception != null)) {
         if (exception != null) {
            app.handleException(exception);
         } else {
            app.handleException(new RuntimeException(errorMsg));
         }
      }
      if (!isError) {
         // Results are handed over as read, even when null or empty.
         app.invokeLater(new ELLResultRunnable(this, results));
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         if (onReceive0(context, intent))
            return;
      } catch (Throwable throwable) {
         try {
            // The finally block queues the notify runnable even if handleException itself throws.
            app.handleException(throwable);
         } finally {
            app.invokeLater(new ELLNotifyRunnable(this));
         }
         return;
      }
      app.invokeLater(new ELLNotifyRunnable(this));
   }
}
