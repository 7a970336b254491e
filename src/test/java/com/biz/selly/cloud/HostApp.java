/*
 * Prepares Robolectric's process and stored settings before FoodApp's own start runs. After that
 * start it hands the instance to AppHost, so the order of these steps is fixed. Statics are
 * cleared before the app reads them, and the server URL is written before super.onCreate.
 */
package com.biz.selly.cloud;

import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;

import org.robolectric.shadows.ShadowApplication;

import com.biz.selly.cloud.app.FoodApp;

import dorviria.selly.a.a.ConnectionSettings;

/**
 * The test host's part before the app starts: the running process gets the manifest's name, and
 * the app's server setting points at the stub server. Like a new process, the app starts without
 * the connection state and the pending next screen an earlier test left in the statics. Its
 * connection state then is also the one each service process starts with.
 */
public class HostApp extends FoodApp {

	@Override
	public void onCreate() {
		String process = getApplicationInfo().processName;
		// Sets the process name and a single running-process entry with this pid, so any
		// process-name lookup by the app matches this process.
		ShadowApplication.setProcessName(process);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process, Process.myPid(), null);
		shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
		// These statics survive between tests in one JVM, so they are cleared before
		// FoodApp.onCreate can read them.
		ConnectionSettings.codeBase = null;
		ConnectionSettings.sessionId = null;
		ConnectionSettings.cookie = null;
		ConnectionSettings.ucid = null;
		ConnectionSettings.ucid64 = null;
		ConnectionSettings.connection = null;
		// Called only for its effect of clearing the pending next screen; the result is discarded.
		getNextIntent();
		// commit writes synchronously, so the stub server URL is stored before super.onCreate
		// reads the settings.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("pref_codebase_sellyorder_101", AppHost.serverUrl()).commit();
		super.onCreate();
		try {
			// AppHost is told only after the app's own start, so it sees a fully created app; a
			// reflection failure becomes an unchecked exception.
			AppHost.appCreated(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
