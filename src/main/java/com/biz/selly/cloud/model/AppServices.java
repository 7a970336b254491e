/*
 * Launches the app's background services from any process. Each intent carries what the service
 * process cannot read itself: hosts, the session id, preferences and credentials. Every start
 * passes through the request's prepareServiceIntent before startService. Result broadcasts are
 * tracked in a map keyed by action, so each action has at most one registered receiver. The
 * process name is looked up once and then used to tell the screens' process from the monitor's.
 */
package com.biz.selly.cloud.model;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.cloud.ServiceRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.service.MonitorService;
import com.biz.selly.cloud.service.OrderService;
import com.biz.selly.cloud.service.PRDXService;
import com.biz.selly.cloud.service.PrinsService;
import com.biz.selly.cloud.service.ReportService;

import dorviria.selly.a.a.ConnectionSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app's background services with what their process lacks (host, session, credentials,
 * prefs), keeps one result receiver per broadcast action, and tells which process runs.
 */
public class AppServices {

	private final FoodApp app;

	/**
	 * Guarded by locking on itself; it holds at most one receiver per action, which is the one
	 * currently registered with the app.
	 */
	private final Map<String, BroadcastReceiver> receivers = new HashMap<String, BroadcastReceiver>();

	/**
	 * Cached after the first lookup that finds a name; if the lookup returns null, the field stays
	 * null and the next call tries again.
	 */
	private String processName;

	public AppServices(FoodApp app) {
		this.app = app;
	}

	private boolean isProcess(String suffix) {
		if (processName == null)
			processName = ModelUtils.getAppNameByPID(app);
		// Matched by suffix, so a process named "<package>:MonitorService" makes
		// isMonitorServiceProcess true and isPrimaryProcess false.
		return processName != null && processName.endsWith(suffix);
	}

	/** True in the process of the app's screens. */
	public boolean isPrimaryProcess() {
		return isProcess(":SellyFoodCloudApp");
	}

	public boolean isMonitorServiceProcess() {
		return isProcess(":MonitorService");
	}

	private void start(Intent intent, ServiceRequest request) {
		// The request adds its own command extras to the intent that already holds the host and
		// session, so all of them travel together.
		request.prepareServiceIntent(intent);
		app.startService(intent);
	}

	public void startOrderService(ServiceRequest request) {
		Intent intent = new Intent(app, OrderService.class);
		intent.putExtra("order.service.host", app.getOrderHost());
		// The session id is read when the service is started, so intents sent before a new login
		// keep the old one.
		intent.putExtra("order.service.session", ConnectionSettings.sessionId);
		start(intent, request);
	}

	/** PLB queries and cache commands are OrderService commands. */
	public void startPLBService(ServiceRequest request) {
		// PLB work goes to the same OrderService intent, with the same host and session extras.
		startOrderService(request);
	}

	public void startPRDXService(ServiceRequest request) {
		Intent intent = new Intent(app, PRDXService.class);
		intent.putExtra("prdx.service.host", app.getOrderHost());
		intent.putExtra("prdx.service.session", ConnectionSettings.sessionId);
		// the product database's statistics, pending after a purge, go back with the next answer
		intent.putExtra("prdx.service.send.stats", true);
		start(intent, request);
	}

	public void startPrinsService(ServiceRequest request) {
		Intent intent = new Intent(app, PrinsService.class);
		intent.putExtra("prins.service.host", app.getPrinsHost());
		start(intent, request);
	}

	/** The report service logs in again with the credentials of this process on every job. */
	public void startReportService(ServiceRequest request) {
		Intent intent = new Intent(app, ReportService.class);
		intent.putExtra("report.service.host", app.getReportHost());
		intent.putExtra("report.service.prefs", app.getPresentationModel().getApplicationPrefs());
		UserCredentials credentials = app.getUserCredentials();
		// Without credentials the extra is simply absent; the host and prefs are still sent.
		if (credentials != null)
			intent.putExtra("report.service.credentials", new String[] { credentials.username, credentials.secret });
		start(intent, request);
	}

	private void startMonitorService(ServerEventType4FoodApp cmd, UserCredentials credentials) {
		Intent intent = new Intent(app, MonitorService.class);
		// The command is sent as the enum constant's name rather than its ordinal, so reordering
		// the constants does not change what the service receives.
		intent.putExtra("monitor.service.cmd", cmd.name());
		intent.putExtra("monitor.service.prefs", app.getPresentationModel().getApplicationPrefs());
		if (credentials != null)
			intent.putExtra("monitor.service.query.params", credentials);
		app.startService(intent);
	}

	/** Has the monitor refresh the EKS and ABO statistics, as the alarm does. */
	public void refreshMonitorServiceAfterConnectivityChange() {
		// Two separate startService calls, one per statistics kind, each with no credentials
		// extra.
		startMonitorService(ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_EKSSTATISTICS, null);
		startMonitorService(ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_ABOSTATISTICS, null);
	}

	/** Hands the monitor the credentials of its report refreshes. */
	public void refreshMonitorService4Report(UserCredentials credentials) {
		startMonitorService(ServerEventType4FoodApp.REPORT_SERVICE_SET_AUTO_CREDENTIALS, credentials);
	}

	/** Registers the receiver for the action, in place of the one registered for it before. */
	public void registerServiceBroadcastReceiver(String action, BroadcastReceiver receiver) {
		// A null action registers nothing, and the receiver passed in stays unregistered.
		if (action == null)
			return;
		synchronized (receivers) {
			// The monitor is re-entrant, so this nested call takes the same lock. The old receiver
			// for the action leaves the app before the new one is registered.
			unregisterServiceBroadcastReceiver(action);
			receivers.put(action, receiver);
			app.registerReceiver(receiver, new IntentFilter(action));
		}
	}

	public void unregisterServiceBroadcastReceiver(String action) {
		synchronized (receivers) {
			// An action with no tracked receiver is a no-op.
			BroadcastReceiver receiver = receivers.remove(action);
			if (receiver != null)
				app.unregisterReceiver(receiver);
		}
	}
}
