package com.biz.selly.cloud.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.service.MonitorService;

/**
 * {@link android.content.BroadcastReceiver}, used to set an alarm, in order to schedule EKS (and ABO) statistical information refresh at regular intervals.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

	// Schedules the repeating alarm through the system's AlarmManager.
	public static void setAlarm(Context context) {
		// ELAPSED_REALTIME counts from boot and does not wake the device. The same request code and
		// flags yield a matching PendingIntent, so calling this again replaces the alarm rather than
		// adding one.
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Start the alarm approx. 15 minutes after boot and repeat approx. every 12 hours.
		alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_HALF_DAY,   
				PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0));
	    
		// Enable this receiver.
		ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); 
	}
	
	// This method is called when the BroadcastReceiver is receiving an Intent broadcast.
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each command goes to MonitorService as its own wakeful start, so each one holds its own
		// wake lock until the service releases it.
		Intent serviceIntent = new Intent(context, MonitorService.class);
		
		serviceIntent.putExtra("monitor.service.cmd", String.valueOf(ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_EKSSTATISTICS));
		// A failed prefs lookup is ignored so the service still starts, just without the prefs
		// extra.
		try {
			serviceIntent.putExtra("monitor.service.prefs", ((FoodApp)context.getApplicationContext()).getPresentationModel().getApplicationPrefs());
		}catch (Throwable thr) {
			// ignore...
		}
		startWakefulService(context, serviceIntent);
		
		// A fresh intent is built so the second command does not share extras with the one already
		// handed to startWakefulService.
		serviceIntent = new Intent(context, MonitorService.class);
		
		serviceIntent.putExtra("monitor.service.cmd", String.valueOf(ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_ABOSTATISTICS));
		try {
			serviceIntent.putExtra("monitor.service.prefs", ((FoodApp)context.getApplicationContext()).getPresentationModel().getApplicationPrefs());
		}catch (Throwable thr) {
			// ignore...
		}
		startWakefulService(context, serviceIntent);
	}
}
