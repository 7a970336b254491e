/*
 * Application object shared by every activity: it holds the presentation model, tracks the current
 * activity, sends server requests through RequestManager and receives their failures as a
 * TransferListener. Exceptions from anywhere go through handleException, which posts a task to a
 * main-thread Handler and resets progress; showError logs the throwable and asks the current
 * activity to display it, falling back to an alert dialog. Background work runs on an executor
 * created on first use, and network status is cached for 60 seconds under a shared lock.
 * Subclasses supply the pool size, login callbacks and host settings.
 */
package com.biz.selly.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.biz.selly.app.model.PresentationModel;
import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.app.server.ServerAction;
import core.app.base.AppController;
import dorviria.selly.client.AppletContext;
import dorviria.selly.client.RequestManager;
import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.transfer.RpcClient;
import dorviria.selly.transfer.TransferContext;
import dorviria.selly.transfer.TransferListener;
import dorviria.selly.transfer.TransferResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SellyApp extends Application implements AppController, TransferContext, TransferListener {

	/**
	 * Single-slot arrays serve both as mutable holders and as lock objects; this one is static and
	 * so shared by every instance.
	 */
	private static final Intent[] pendingIntent = new Intent[1];
	/**
	 * Time of the last successful connectivity check, or 0 when the last check failed.
	 */
	private final long[] networkCheckTime = new long[1];
	/**
	 * Type of the last connected network, reset to WIFI whenever the network is found down.
	 */
	private final int[] connectionType = new int[]{ConnectivityManager.TYPE_WIFI};
	public PresentationModel presentationModel;
	AppActivity currentActivity = null;
	private Handler handler = null;
	private ExecutorService[] executorServices = new ExecutorService[1];
	private int themeResId = 0;
	private UserCredentials userCredentials = null;
	
	protected SellyApp() {
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is bound to the main looper, so invokeLater runs tasks on the UI thread; it
		// is null until onCreate, so invokeLater must not be called earlier.
		handler=new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Logs the error and shows it in the current activity, or in a dialog if the activity does not handle it.
	 */
	static void showError(SellyApp app, Throwable ex) {
		// The stack trace is written to the error log and flushed before any UI is touched.
		ex.printStackTrace(ConnectionSettings.errorLog);
		ConnectionSettings.errorLog.flush();
		String message = ex.getMessage();
		if (message == null) {
			message = ex.toString();
		}
		// A dialog is built only when there is an activity and it declines to handle the message.
		if (app.getCurrentActivity() == null || !app.getCurrentActivity().handleError(message)) {
			// Line breaks are flattened, the text is cut to 120 characters and "..." is always
			// appended, so a 30-character message becomes 33 characters.
			String singleLine = message.replaceAll("\n", " ").replaceAll("\r", " ");
			String truncated = singleLine.substring(0, Math.min(singleLine.length(), 120));
			String shortMessage = truncated + "...";
			// With no current activity the error is only logged.
			if (app.currentActivity != null) {
				new AlertDialog.Builder((Activity) app.currentActivity).setMessage(shortMessage).setTitle("Error")
						.setNeutralButton("Close", new ErrorDialogCloseListener(app)).create().show();
			}
		}
	}
	
	protected void clearUserCredentials() {
		this.userCredentials = null;
	}

	/**
	 * Executes a selly request
	 */
	public void executeRequest(ServerAction serverAction) {
		executeRequest(serverAction, true);
	}

	/**
	 * Executes a selly request
	 */
	public void executeRequest(ServerAction serverAction, boolean visibleFeedback) {
		// The model is notified of the action before the request is sent.
		presentationModel.fireServerEvent(serverAction);
		try {
			// The app is passed in two places, as it implements both TransferContext and
			// TransferListener; the data consumer comes from the model for this action.
			RequestManager.getInstance().executeRequest(this,
					serverAction.getRequestProperties(), null,
					presentationModel.getDataConsumer4Event(serverAction), this, visibleFeedback);
		} catch (Exception exception) {
			handleException(exception);
		}
	}

	@Override
	public void executeThread(Runnable runnable) {
		getExecutorService().submit(runnable);
	}

	@Override
	public AppletContext getAppletContext() {
		return new SellyAppletContext(this);
	}

	@Override
	public final URL getCodeBase() {
		// Returns null after reporting the error when the configured code base is not a valid URL.
		URL codeBase = null;
		try {
			codeBase = new URL(ConnectionSettings.codeBase);
		} catch (MalformedURLException e) {
			handleException(e);
		}
		return codeBase;
	}

	public AppActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public InputStream getErrorStream(URLConnection connection) {
		// The cast requires an HttpURLConnection; any other connection type throws
		// ClassCastException.
		return ((HttpURLConnection) connection).getErrorStream();
	}

	protected abstract int getFixedThreadPoolSize();

	protected Intent getNextIntent() {
		// Takes and clears the pending intent, so a second call returns null until a new one is
		// stored.
		synchronized (pendingIntent) {
			Intent intent = pendingIntent[0];
			pendingIntent[0] = null;
			return intent;
		}
	}

	@Override
	public String getParameter(String key) {
		return null;
	}

	public long getPreference(String key, long defaultValue) {
		return presentationModel.getPrefLong(key, defaultValue);
	}

	public String getPreference(String key) {
		return presentationModel.getPrefString(key, null);
	}

	public PresentationModel getPresentationModel() {
		return presentationModel;
	}

	protected RpcClient getRPC() {
		return new ConnectionSettings();
	}

	@Override
	public int getThemeResId() {
		return themeResId;
	}

	protected UserCredentials getUserCredentials() {
		return userCredentials;
	}

	@Override
	public void handleEvent(final Throwable ex) {
		invokeLater(new HandleEventTask(this, ex));
	}

	@Override
	public void handleException(final Throwable ex) {
		// resetProgress runs at once on the calling thread, before the posted task reaches the
		// main thread.
		invokeLater(new HandleExceptionTask(this, ex));
		resetProgress();
	}

	@Override
	public void invokeLater(Runnable runnable) {
		handler.post(runnable);
	}

	public abstract boolean isAutoLoginChecked();

	@Override
	public boolean isConnectedMobile() {
		boolean result = false;
		// Uses the same lock as isNetworkConnected; the nested lock is reentrant, so type and
		// result are read consistently.
		synchronized (networkCheckTime) {
			result = this.isNetworkConnected()
					&& connectionType[0] == ConnectivityManager.TYPE_MOBILE;
		}
		return result;
	}

	@Override
	public boolean isNetworkConnected() {
		try {
			boolean result = false;
			synchronized (networkCheckTime) {
				// A success within the last 60000 ms returns true without asking the system;
				// failures are never cached, e.g. success at t answers t+30s from cache but
				// queries again at t+61s.
				if (networkCheckTime[0] > System.currentTimeMillis() - 60000) {
					return true;
				}
			}
			NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				result = true;
			}
			synchronized (networkCheckTime) {
				if (result) {
					networkCheckTime[0] = System.currentTimeMillis();
					// The recorded network type is what isConnectedMobile compares against
					// TYPE_MOBILE.
					connectionType[0] = networkInfo.getType();
				} else {
					networkCheckTime[0] = 0;
					connectionType[0] = ConnectivityManager.TYPE_WIFI;
				}
			}
			return result;
		} catch (Exception e) {
			// Any failure while checking is reported and treated as disconnected, clearing the
			// cache.
			handleException(e);
			synchronized (networkCheckTime) {
				networkCheckTime[0] = 0;
				connectionType[0] = ConnectivityManager.TYPE_WIFI;
			}
			return false;
		}
	}

	/**
	 * Invoked in case of a backend exception
	 */
	@Override
	public void onBackendException(TransferResult result) {
		// Each transfer callback acts only when the result carries an RPC exception.
		if (result.getRpcException() != null) {
			handleException(result.getRpcException());
		}
	}

	/**
	 * Invoked in case of a connection problem
	 */
	@Override
	public void onNetworkException(TransferResult result) {
		if (result.getRpcException() != null) {
			handleException(result.getRpcException());
		}
	}

	/**
	 * Invoked in case of no network available
	 */
	@Override
	public void onNoNetworkAvailable(TransferResult result) {
		if (result.getRpcException() != null) {
			handleException(result.getRpcException());
		}
	}

	/**
	 * Invoked everytime a user access 
	 */
	public abstract void onUsrAccess(boolean goNext,
			boolean accessErrorCountExceeded, String usr, String pwd,
			String persistentPreferenceName);

	/**
	 * Invoked everytime a session is invalidated
	 */
	@Override
	public void onSessionInvalidated(TransferResult result) {
		if (result.getRpcException() != null) {
			handleException(result.getRpcException());
		}
	}

	public void putPreference(String key, long value) {
		presentationModel.putPrefLong(key, value);
	}

	public void putPreference(String key, String value) {
		presentationModel.putPrefString(key, value);
	}

	public void removePreference(String key) {
		presentationModel.removePref(key);
	}

	@Override
	public void resetProgress() {
		toggleProgress(false);
	}

	@Override
	public boolean setConnectionTimeouts(URLConnection conn,
			int connectTimeoutMillis, int readTimeoutMillis) {
		// Always returns true after applying both timeouts.
		conn.setConnectTimeout(connectTimeoutMillis);
		conn.setReadTimeout(readTimeoutMillis);
		return true;
	}

	public void setCurrentActivity(AppActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	protected void setNextIntent4Start(Activity activity, Intent intent, boolean finishCaller) {
		synchronized (pendingIntent) {
			// Overwrites any intent that getNextIntent has not yet taken.
			pendingIntent[0] = intent;
		}
	}

	public abstract void setOrderHost(String orderHost);

	public abstract void setPrinsHost(String prinsHost);

	/**
	 * Sets the recommended version code.
	 */
	public abstract void setRecommendedVersionCode(String versionCode);

	public abstract void setReportHost(String reportHost);

	@Override
	public void setTheme(int resId) {
		// The id is recorded so each activity's onCreate can reapply it.
		themeResId = resId;
		super.setTheme(resId);
	}

	public UserCredentials setUserCredentials(String username,
			String secret, boolean rememberMe, String host) {
		// Replaces any previous credentials and returns the new object.
		userCredentials = new UserCredentials(username, secret, rememberMe, host);
		return userCredentials;
	}

	private ExecutorService getExecutorService() {
		synchronized (executorServices) {
			if (executorServices[0] == null) {
				// Under the lock the pool is created once; a size of zero or less gives a cached
				// pool instead of a fixed one.
				int size = getFixedThreadPoolSize();
				if (size > 0) {
					executorServices[0] = Executors.newFixedThreadPool(size);
				} else {
					executorServices[0] = Executors.newCachedThreadPool();
				}
			}
			return executorServices[0];
		}
	}
}
