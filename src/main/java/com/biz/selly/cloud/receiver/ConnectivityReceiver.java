package com.biz.selly.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Broadcast Receiver for changes to network connectivity. In case connectivity changes, this receiver 
 * triggers a refresh of the app's monitor service.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Context appContext = context.getApplicationContext();
		
		// Does nothing unless the application context is a FoodApp, so no monitor refresh happens
		// in that case.
		if (appContext != null && appContext instanceof FoodApp) {
			
			FoodApp app = (FoodApp)appContext;
				
    		app.getServices().refreshMonitorServiceAfterConnectivityChange();
    	}

    }
}
