/*
 * Application object for an Android ordering client: at startup it picks a theme from the screen
 * ratio, sets up the shared request manager and connection settings, and then sends every server
 * request through a credentials check. executeRequest either queues the action through invokeLater
 * and runQueuedRequest, or first hands it to an auto-login consumer. performLogin builds one
 * combined logout, environment and login request that also carries a client description.
 * onUsrAccess gives the next intent to startLoadingScreen, where one worker thread drains
 * loadingQueue. Progress state, logout time and switch time are single-element arrays that serve
 * as both value and lock, so threads read and write them under their own monitors.
 */
package com.biz.selly.cloud.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.biz.selly.util.image.ImageLoader;
import com.biz.selly.app.server.ServerAction;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.app.common.AppActivity;
import com.biz.selly.app.common.SellyApp;
import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.cloud.DashboardActivity;
import com.biz.selly.cloud.LoadingActivity;
import com.biz.selly.cloud.LoginActivity2;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.model.AppServices;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.receiver.AlarmReceiver;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;
import dorviria.selly.transfer.TransferResult;

import java.util.Vector;

public class FoodApp extends SellyApp {
	/**
	 * Set at startup from the autologin.enabled preference and overwritten by doLogin.
	 */
	private boolean autoLoginEnabled = false;
	/**
	 * Name shown as the logged-in user: restored from i.foodapp.login.4.display in onCreate,
	 * replaced by doLogin and returned by getLoginUsr.
	 */
	private String loginUsr = null;
	/**
	 * Computed only in the main process during onCreate. In any other process it stays 1, which
	 * the theme thresholds treat as the regular size.
	 */
	private float screenRatio = 1f;
	/**
	 * Follows setTheme: 1, 1.5 or 2 for the regular, semi-large and large styles.
	 * fixIconDimensions uses it to scale icon sizes.
	 */
	private float themeFactor = 1f;
	private AppServices services;
	private ImageLoader imageLoader;
	
	/**
	 * Single-element arrays behind final references, so the object used as the lock never changes
	 * while the stored value does.
	 */
	private final long[] logoutTime = new long[1];
	/**
	 * Time of the last request dispatch or credential change. isSwitchToStartRecommended compares
	 * against it.
	 */
	private final long[] switchTime = new long[1];
	
	/**
	 * Whether the progress pane is shown, guarded by the array itself. progressRunnable is
	 * non-null while a hide task is pending, and clearProgressRunnable resets it.
	 */
	final boolean[] progressState = new boolean[1];	
	Runnable progressRunnable = null;
	/**
	 * Earliest time the pane may hide. Every toggle pushes it forward.
	 */
	final long[] progressHideTime = new long[1];
	
	/**
	 * Pending LoadingScreenRequest objects, guarded by the vector's own monitor and notified on
	 * each add. loadingThread is the single worker that consumes them, and clearLoadingThread
	 * resets it.
	 */
	final Vector loadingQueue = new Vector();
	final long[] pendingTime = new long[1];
	LoadingScreenThread loadingThread = null;
	
	/**
	 * Maps a user theme code to a style: 150 gives semi-large, 200 gives large, and any other code
	 * gives regular. If the code matches what the screen ratio would choose anyway, the stored
	 * user override is removed so later starts follow the screen again. Example: screenRatio 1.7
	 * with code 150 removes the override and sets SemiLarge, while code 200 at 1.7 keeps the
	 * override and sets Large.
	 */
	private void applyThemeForCode(int theme) {
		switch (theme) {
		case 150:
			if (screenRatio>=1.5f && screenRatio<2f) presentationModel.removePref("i.foodapp.app.theme.usr");
			setTheme(R.style.AppThemeSemiLarge);
			break;
		case 200:
			if (screenRatio>=2f) presentationModel.removePref("i.foodapp.app.theme.usr");
			setTheme(R.style.AppThemeLarge);
			break;
		default:
			if (screenRatio<1.5f) presentationModel.removePref("i.foodapp.app.theme.usr");
			setTheme(R.style.AppThemeRegular);
			break;
		}
	}
	
	/**
	 * Uses the same lock that clearUserCredentials holds. Java monitors are reentrant, so the
	 * nested call there does not block.
	 */
	private void setLogoutTime(long ts) {
		synchronized (logoutTime) {
			logoutTime[0] = ts;
		}
	}
	
	/**
	 * Wraps the action in ExecuteRequestTask and defers it through invokeLater instead of running
	 * it on the caller's stack.
	 */
	final void queueRequest(ServerAction r, boolean visibleFeedback) {
		invokeLater(new ExecuteRequestTask(this, r, visibleFeedback));
	}
	
	/**
	 * Static route to the private setter for callers that only hold an app reference.
	 */
	static void updateLogoutTime(FoodApp app, long ts) {
		app.setLogoutTime(ts);
	}
	
	/**
	 * Builds a LoadingActivity intent with no history and no animation. The switch-to and
	 * peek-next intents are attached as extras only when non-null. The caller is finished only on
	 * request, and never when it is itself the loading activity, so the loading screen does not
	 * close itself. Any failure goes to handleException.
	 */
	static void startLoadingActivity(FoodApp app, Activity activity, Intent switchToIntent, boolean finishCaller, Intent peekNextIntent) {
		try {
			Intent loading = new Intent(activity, LoadingActivity.class);
			loading.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			loading.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			loading.putExtra("activity.resume.refresh", false);
			if (switchToIntent!=null) {
				loading.putExtra("activity.loading.switch.to.intent", switchToIntent);
			}
			if (peekNextIntent!=null) {
				loading.putExtra("activity.loading.peek.next.intent", peekNextIntent);
			}
			activity.startActivity(loading);
			if (finishCaller && !(activity instanceof LoadingActivity)) {
				activity.finish();
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}
	
	/**
	 * A show request sets the state to true at once. A hide request never clears the state here.
	 * Instead it pushes progressHideTime to now plus 444 ms, and it starts a ProgressHideTask when
	 * the pane is still shown and no hide task is running. With a null activity only the state and
	 * deadline are updated.
	 */
	static void toggleProgressPane(FoodApp app, boolean visible, AppActivity activity) {
		try {
			synchronized (app.progressState) {
				if (visible) {
					app.setProgressState(true);
				}
				if (activity!=null) {
					activity.onProgressPaneToggle(app.getProgressState());
				}
				// Re-entering the monitor already held above does not block.
				synchronized (app.progressState) {
					app.progressHideTime[0] = System.currentTimeMillis() + 444L;
				}
				//schedule hiding the progress pane once it is no longer requested
				if (!visible && app.getProgressState() && app.progressRunnable == null) {
					// Only one hide task exists at a time. Once clearProgressRunnable resets the
					// field, the next hide request starts a fresh task.
					app.progressRunnable = new ProgressHideTask(app);
					app.executeThread(app.progressRunnable);
				}
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}
	
	/**
	 * Reads the device UUID and the stored pseudo-login user and password. These go into the login
	 * only when the UUID exists and uuid.login.enabled is exactly "true"; otherwise all three UUID
	 * properties carry null. The request holds four properties in this order: logout, environment
	 * preload with client info and ucid, a basket order property, then login with the username and
	 * either PASSWORD or ENCRYPTEDPWD.
	 */
	final void performLogin(String usr, String pwd, boolean encrypted) {
		final String uuidDevice = presentationModel.getPrefString("foodapp.uuid.device",null);
		final boolean uuidLoginEnabled = (uuidDevice!=null && "true".equals(presentationModel.getPrefString("i.foodapp.uuid.login.enabled",null)));
		final String uuidUsr = presentationModel.getPrefString("i.foodapp.uuid.login.usr",null);
		final String uuidPwd = presentationModel.getPrefString("i.foodapp.uuid.login.pwd",null);
		final String appName = ModelUtils.getAppNameByPID(this);
		final int versionCode = ModelUtils.getVersionCode(this);
		final String versionName = ModelUtils.getVersionName(this);
		final String appId = String.valueOf(ModelUtils.getDistributionChannel(this));
		final long bstSubmitCount = presentationModel.getPrefLong("i.foodapp.bst.submit.count",0);
		final long wstPrseCount = presentationModel.getPrefLong("i.foodapp.ekp0.show.wstprse.count",0);
		final String prdStatisticsStatusMsg = ((PresentationModel)presentationModel).getPRDXDBStatisticsStatusMsg();
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final Point screen = new Point(dm.widthPixels, dm.heightPixels);
		// Stays null if building the description throws, and the environment property then carries
		// null in that slot.
		String clientInfo = null;
		try {
			StringBuilder sB = new StringBuilder();
			// Three lines separated by ";\r\n": JVM and OS properties plus the device id; then app
			// name, version code, version name and channel; then non-zero counters, the statistics
			// message and screen data. A counter of 0 contributes only "; ".
			sB.append(System.getProperty("java.vendor")).append("; ");
			sB.append(System.getProperty("java.vendor.url")).append("; ");
			sB.append(System.getProperty("java.version")).append("; ");
			sB.append(System.getProperty("java.vm.version")).append("; ");
			sB.append(System.getProperty("os.arch")).append("; ");
			sB.append(System.getProperty("os.name")).append("; ");
			sB.append(System.getProperty("os.version")).append("; ");
			sB.append(uuidDevice!=null ? uuidDevice : "").append(";\r\n");
			sB.append(appName!=null ? appName : "").append("; ");		
			sB.append(String.valueOf(versionCode)).append("; ");
			sB.append(versionName!=null ? versionName : "").append("; ");
			sB.append(appId!=null ? appId : "").append(";\r\n");
			sB.append(bstSubmitCount!=0 ? "i.foodapp.bst.submit.count=".concat(String.valueOf(bstSubmitCount)) : "").append("; ");
			sB.append(wstPrseCount!=0 ? "i.foodapp.ekp0.show.wstprse.count=".concat(String.valueOf(wstPrseCount)) : "").append("; ");
			sB.append(prdStatisticsStatusMsg!=null ? prdStatisticsStatusMsg : "").append(";\r\n");
			sB.append("themeFactor: ").append(String.valueOf(themeFactor)).append("; ");
			sB.append("screenRatio: ").append(String.valueOf(screenRatio)).append("; ");
			sB.append("screen: ").append(String.valueOf(screen)).append("; ");
			sB.append("tabletMode: ").append(String.valueOf(((PresentationModel)presentationModel).isWST7TabletMode(Math.max(screen.x, screen.y)))).append("; ");
			clientInfo = sB.toString();
		} catch (Throwable e) {
			handleException(e);
		}		
		// Restores the ucid pair from preferences only when either is missing, the same check
		// onCreate makes.
		if (ConnectionSettings.ucid==null || ConnectionSettings.ucid64==null) {
			ConnectionSettings.ucid = getPreference("app.ucid");
			ConnectionSettings.ucid64 = getPreference("app.ucid.64");
		}
		// Runs before the request, which resets the logout time and stamps the switch time.
		clearUserCredentials();
		executeRequest(
			new ServerRequest(			
				new Property[] {					
					new Property("CUSTOMER_SELLYORDER", "LOGOUT", null),
					new Property("ENVIRONMENT", "ENV_PRELOAD4CTX", new String[] {
							"1",
							"",
							"",
							"",
							"",
							"100",
							clientInfo,
							"",
							ConnectionSettings.ucid
					}),
					new Property("E_BSK_TV", "BAT4BSK_SET_BAT_T_ORDER", null),
					new Property(
							"CUSTOMER_SELLYORDER", 
							"LOGIN",
							new Property[] {
									new Property("CUSTOMER_SELLYORDER","USERNAME", usr),
									new Property("CUSTOMER_SELLYORDER", encrypted ? "ENCRYPTEDPWD" : "PASSWORD", pwd),
									new Property("CUSTOMER_SELLYORDER", "UUID_SERIAL", uuidLoginEnabled ? uuidDevice : null),
									new Property("CUSTOMER_SELLYORDER", "UUID_USR", uuidLoginEnabled ? uuidUsr : null),
									new Property("CUSTOMER_SELLYORDER", "UUID_PWD", uuidLoginEnabled ? uuidPwd : null)
							}
					)				
				}, ServerEventType4FoodApp.CUSTOMER_SELLYORDER_LOGIN
			)
		);
	}
	
	/**
	 * Returns false without sending anything when canAutoLogin rejects the stored values.
	 * Otherwise the stored password is sent as ENCRYPTEDPWD.
	 */
	final boolean tryAutoLogin() {
		if (!canAutoLogin()) return false;
		performLogin(
				getPreference("autologin.usr"), 
				getPreference("autologin.pwd"),
				true);
		return true;
	}
	
	final void setSwitchTime(long ts) {
		synchronized (switchTime) {
			switchTime[0] = ts;
		}
	}
	
	/**
	 * When isNoDataServerEvent reports the event, no server call is made and each consumer
	 * registered for the request runs its response. Any other event stamps the switch time and
	 * goes to the base executeRequest through superExecuteRequest. That skips this class's
	 * credentials check, so a queued request is not queued again.
	 */
	static void runQueuedRequest(FoodApp app, ServerAction request, boolean visibleFeedback) {
		try {
			if (((PresentationModel)app.presentationModel).isNoDataServerEvent((ServerEventType4FoodApp) request.getEventType())) {
				//events without server data are answered by their local consumers
				DataConsumer[] consumers = app.presentationModel.getDataConsumer4Event(request);
				if (consumers!=null) {
					for (DataConsumer consumer : consumers) {
						consumer.executeResponse();
					}
					return;
				}
			} else {
				app.setSwitchTime(System.currentTimeMillis());
				app.superExecuteRequest(request, visibleFeedback);
			}
		} catch (Throwable e) {
			app.handleException(e);
		}
	}
	
	static void clearProgressRunnable(FoodApp app) {
		app.progressRunnable = null;
	}
	
	static void clearLoadingThread(FoodApp app) {
		app.loadingThread = null;
	}
				
	/**
	 * Only 1, 2 and 4 are accepted; any other value, such as 3 or 0, is stored as 1. The monitor
	 * service is refreshed only when refresh is true, and onCreate passes false so startup just
	 * stores the value.
	 */
	public void adaptMonitorIntervalFactor(int factor, boolean refresh) {
		switch (factor) {
		case 1: case 2: case 4: break;
		default: factor =1; break;
		}
		presentationModel.putPrefLong("foodapp.monitor.refresh.factor",factor);
		if (refresh) try {
			getServices().refreshMonitorServiceAfterConnectivityChange();
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	public void adaptThemeByUserSetting(int theme) {
		((PresentationModel)presentationModel).clearDefaultSwipeableButtonWidth();
		// The choice is stored before it is applied, so applyThemeForCode can remove it again when
		// it matches the screen default.
		presentationModel.putPrefLong("i.foodapp.app.theme.usr", theme);
		applyThemeForCode(theme);
	}
	
	/**
	 * Requires the flag to be exactly "true" and both the user and the password to be non-blank
	 * after trimming. A password of "  " makes this false.
	 */
	public boolean canAutoLogin() {
		boolean autologin = "true".equals(getPreference("autologin.enabled"));
		if (autologin) {
			String usr = getPreference("autologin.usr");
			String pwd= getPreference("autologin.pwd");			 
			autologin = (usr!=null && usr.trim().length()>0 && pwd!=null && pwd.trim().length()>0);
		}
		return autologin;
	}
	
	@Override
	public void clearUserCredentials() {
		synchronized (logoutTime) {
			setLogoutTime(0);
			super.clearUserCredentials();
		}
		setSwitchTime(System.currentTimeMillis());
	}
	
	/**
	 * Resets the presentation model and turns UUID login off so the supplied name and password are
	 * used. It stores the trimmed name for display (empty for null or blank), enables per-name
	 * display and clears the guest flag. The password is sent as plain PASSWORD because encrypted
	 * is false.
	 */
	public void doLogin(String loginUsr, String pwd, boolean autoLogin) {
		((PresentationModel)presentationModel).reset();
		removePreference("i.foodapp.uuid.login.enabled");
		putPreference("i.foodapp.login.4.display",
				!TextUtils.isEmpty(loginUsr) ? loginUsr.trim() : "");
		putPreference("i.foodapp.per.name.display.enabled","true");
		removePreference("i.foodapp.login.guest.access");
		removePreference("i.foodapp.per.name.display.previous");
		this.autoLoginEnabled = autoLogin;
		this.loginUsr = loginUsr;
		performLogin(loginUsr, pwd, false);
	}
	
	/**
	 * Turns on UUID login and the guest flag and sends a null user and password. The login then
	 * depends on the stored device UUID credentials. Without a device UUID, those properties are
	 * null as well.
	 */
	public void doLoginGuest() {
		((PresentationModel)presentationModel).reset();
		putPreference("i.foodapp.uuid.login.enabled", "true");
		putPreference("i.foodapp.per.name.display.enabled", "false");
		putPreference("i.foodapp.login.guest.access", "true");
		removePreference("i.foodapp.per.name.display.previous");
		performLogin(null,null,false);
	}
	
	/**
	 * Local state (credentials, cookie and session id) is cleared before the logout request, so it
	 * is gone even if the request fails. Removing the stored auto-login password makes
	 * canAutoLogin false afterwards, while the stored user name remains.
	 */
	public void doLogout() {
		clearUserCredentials();	
		ConnectionSettings.cookie = null;
		ConnectionSettings.sessionId = null;
		try {
			removePreference("i.foodapp.uuid.login.enabled");
			removePreference("i.foodapp.per.name.display.previous");
			String autologinPwd = getPreference("autologin.pwd");
			if (autologinPwd!=null) {
				removePreference("autologin.pwd");
			}
			executeRequest(
				new ServerRequest(			
						new Property[] {					
							new Property("CUSTOMER_SELLYORDER", "LOGOUT", null)
						}, ServerEventType4FoodApp.CUSTOMER_SELLYORDER_LOGOUT
					)
			);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	public void executeRequest(ServerAction r, boolean visibleFeedback) {
		final boolean noCredentials = (getUserCredentials()==null);
		final boolean nextStart = r.getEventType()==ServerEventType4FoodApp.START_NEXT_ACTIVITY;
		if (!noCredentials) {
			if (nextStart) onUsrAccess(true, false, null, null, null);
			else queueRequest(r, visibleFeedback);
			return;
		}
		if (getPresentationModel().isNullCredentialsEnabled() && !canAutoLogin()) {
			if (nextStart) onUsrAccess(true, false, null, null, null);
			else queueRequest(r, visibleFeedback);
			return;
		}
		final AutoLoginRequestConsumer rq = new AutoLoginRequestConsumer(this, r, visibleFeedback);
		try {
			setSwitchTime(System.currentTimeMillis());
			RequestManager.getInstance().executeRequest(this, null, null, new DataConsumer[] { rq }, rq, visibleFeedback);			
		} catch (Throwable e) {
			handleException(e);
		}		
	}
	
	public int fixIconDimensions(int dimension) {
		return fixIconDimensions(dimension, themeFactor);
	}
	
	/**
	 * Scales only while a theme resource is set, rounding half up by adding 0.5 before truncating.
	 * Example: 25 at factor 1.5 gives 37.5 + 0.5 = 38.
	 */
	public int fixIconDimensions(int dimension, float factor) {
		if (getThemeResId()>0) return (int) ((factor * dimension) + 0.5f);
		return dimension;
	}
		
	@Override
	public String getAppName() {
		return ModelUtils.getAppNameByPID(this);
	}
	
	@Override
	protected int getFixedThreadPoolSize() {
		// Requests a pool of 12 threads in the primary process and -1 in any other process.
		return getServices().isPrimaryProcess() ? 12 : -1;
	}
	
	public ImageLoader getImageLoader() {
		// Created on first use with the application context and a placeholder image address.
		if (imageLoader == null) {
			imageLoader= new ImageLoader(getApplicationContext(),"http://home.shop.example/images/apps/css/Platzhalter_Artikelsuche.png");
		}		
		return imageLoader;
	}
	
	@Override
	public PresentationModel getPresentationModel() {
		return (PresentationModel) presentationModel;
	}
	
	public String getLoginUsr() {
		return this.loginUsr;
	}
	
	/**
	 * Uses the value cached in the presentation model first. Otherwise it reads the shared
	 * preference with the same default onCreate uses, then caches the result so later calls skip
	 * the preferences.
	 */
	public String getOrderHost() {
		String sellyOrderHost = getPresentationModel().getOrderHost();
		if (sellyOrderHost==null) {
	    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			sellyOrderHost = sharedPrefs.getString(
					"pref_codebase_sellyorder_101", "http://srv4.shop.example:80");
			getPresentationModel().setOrderHost(sellyOrderHost);
		}
		return sellyOrderHost;
	}
	
	/**
	 * Falls back to a fixed default and caches it in the model.
	 */
	public String getPrinsHost() {
		String prinsHost = getPresentationModel().getPrinsHost();
		if (prinsHost==null) {
			prinsHost = "http://srv1.catalog.example:80";
			getPresentationModel().setPrinsHost(prinsHost);
		}
		return prinsHost;
	}
	
	@Override
	public boolean getProgressState() {
		synchronized (progressState) {
			return progressState[0];
		}	
	}
	
	/**
	 * Falls back to 131 when the preference is absent, and returns 0 if reading it throws.
	 */
	public long getRecommendedVersionCode() {
		long recommendedVersionCode = 0;
		try {
			recommendedVersionCode = presentationModel.getPrefLong("i.foodapp.version.code.recommended", 131);
		} catch (Exception e) {
			handleException(e);
		}
		return recommendedVersionCode;
	}
		
	/**
	 * Falls back to a fixed default and caches it in the model, like getPrinsHost.
	 */
	public String getReportHost() {
		String reportHost = getPresentationModel().getReportHost();
		if (reportHost==null) {
			reportHost = "http://srv8.stats.example:80";
			getPresentationModel().setReportHost(reportHost);
		}
		return reportHost;
	}
	
	public float getScreenRatio() {
		return screenRatio;
	}
	
	/**
	 * Created on first call and then reused.
	 */
	public AppServices getServices() {
		if (services == null) {
			services = new AppServices(this);
		}
		return services;
	}
	
	public float getThemeFactor() {
		return themeFactor;
	}
	
	/**
	 * Uses the same thresholds as theme selection. Example: a ratio of 1.8 gives 1.5, and 2.3
	 * gives 2.
	 */
	public float getThemeFactor4ScreenRatio() {
		return (screenRatio >= 2f ? 2f : screenRatio >= 1.5f ? 1.5f : 1.0f);
	}
	
	/**
	 * Style counterpart of getThemeFactor4ScreenRatio, with the same 2 and 1.5 thresholds.
	 */
	public int getThemeResId4ScreenRatio() {
		return (screenRatio >= 2f ? 
				R.style.AppThemeLarge : screenRatio >= 1.5f ?
						R.style.AppThemeSemiLarge : R.style.AppThemeRegular);		
	}
	
	@Override
	public UserCredentials getUserCredentials() {
		return super.getUserCredentials();
	}
	
	@Override
	public int getVersionCode() {
		return ModelUtils.getVersionCode(this);
	}
	
	@Override
	public String getVersionName() {
		return ModelUtils.getVersionName(this);
	}
	
	@Override
	public void handleException(Throwable throwable) {
		setLogoutTime(0);
		super.handleException(throwable);
	}
	
	@Override
	public void invokeLater(Runnable run) {
		super.invokeLater(run);
	}
	
	@Override
	public boolean isAutoLoginChecked() {
		return true;
	}
	
	/**
	 * Also true when the switch time was never set and is still 0.
	 */
	public boolean isSwitchToStartRecommended() {
		synchronized (switchTime) {
			long refTime = System.currentTimeMillis()-1500000; //25 minutes
			return switchTime[0]<refTime;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (presentationModel == null) try {
			PreferenceManager.setDefaultValues(this, R.xml.preferences_debug, false);
	    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);  
	    	String sellyOrderHost = sharedPrefs.getString(
	    			"pref_codebase_sellyorder_101", "http://srv4.shop.example:80");
	    	String appName = ModelUtils.getAppNameByPID(this);
			final boolean mainProcessPreference = (!TextUtils.isEmpty(appName) && appName.endsWith(":SellyFoodCloudApp"));
			// A change of host clears the session id, so a session from the previous codebase is
			// not reused.
			if (!sellyOrderHost.equals(ConnectionSettings.codeBase))
			{
				ConnectionSettings.codeBase = sellyOrderHost;
				ConnectionSettings.sessionId = null;
			}
			presentationModel = new PresentationModel(this, mainProcessPreference);
			autoLoginEnabled = "true".equals(getPreference("autologin.enabled"));
			loginUsr = getPreference("i.foodapp.login.4.display");			 
			((PresentationModel)presentationModel).setLimitedSearchOnly(sharedPrefs.getBoolean("pref_Search_WSTX4AS_C_ELLOnly", false));
			((PresentationModel)presentationModel).setPrinsSearchIncluded(sharedPrefs.getBoolean("pref_Search_PRD_PRINS_Too", true));
			((PresentationModel)presentationModel).setWST7TabletMode(sharedPrefs.getBoolean("pref_WST7TabletMode", true));
			RequestManager.vmVersion = System.getProperty("java.vm.version");
			RequestManager.getInstance(this, getRPC(), true);
			RequestManager.getInstance().setProgressHandler(this);
			try {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				ConnectionSettings.screenSize = "width=".concat(String.valueOf(displayMetrics.widthPixels)).concat(",height=").concat(String.valueOf(displayMetrics.heightPixels));
			} catch (Exception e) {
				handleException(e);
			}			
			try {
				if (ConnectionSettings.ucid==null || ConnectionSettings.ucid64==null) {
					ConnectionSettings.ucid = getPreference("app.ucid");
					ConnectionSettings.ucid64 = getPreference("app.ucid.64");
				}
			} catch (Exception e) {
				handleException(e);
			}
			try {
				// The preference string falls back to the stored factor. A non-numeric string
				// throws, is caught, and leaves the stored factor as it was.
				int factor = Integer.parseInt(
						sharedPrefs.getString("pref_MonitorIntervalFactor_132", 
								String.valueOf(presentationModel.getPrefLong("foodapp.monitor.refresh.factor", 1))));
				adaptMonitorIntervalFactor(factor, false);
			} catch (Exception e) {
				handleException(e);
			}
			// An empty process name also counts here, unlike mainProcessPreference.
			if (TextUtils.isEmpty(appName) || appName.endsWith(":SellyFoodCloudApp")) {
				((PresentationModel)presentationModel).initServerEventHandling();
			}
			if (!TextUtils.isEmpty(appName) && appName.endsWith(":SellyFoodCloudApp")) {
				// The device UUID is generated once and then kept across starts.
				if (presentationModel.getPrefString("foodapp.uuid.device",null)==null) {
					String pseudoUUID = ModelUtils.getUniquePseudoID();
					if (pseudoUUID!=null) presentationModel.putPrefString("foodapp.uuid.device", pseudoUUID);
				}
				((PresentationModel)presentationModel).initEKSStatisticsHandling(null);
				((PresentationModel)presentationModel).initABOStatisticsHandling(null);
				((PresentationModel)presentationModel).initLKDRefreshHandling(new LkdRefreshListener(this));			
				AlarmReceiver.setAlarm(this);
			} else if (getServices().isMonitorServiceProcess()) {
				((PresentationModel)presentationModel).initEKSStatisticsHandling(null);
				((PresentationModel)presentationModel).initABOStatisticsHandling(null);
			}
			if (mainProcessPreference) {
				// Computed from a dimension resource and a fixed constant. Only the main process
				// sets screenRatio and the theme.
				screenRatio = ModelUtils.calculateScreenRatio(this, getResources().getDimension(R.dimen.test_dimension_dpi), 17f);
				DisplayMetrics dM = getResources().getDisplayMetrics();
				int maxScreenCoord = Math.max(dM.widthPixels, dM.heightPixels);	
				long userTheme = presentationModel.getPrefLong("i.foodapp.app.theme.usr",0);
				// A stored override of 100, 150 or 200 wins. Otherwise, if no theme is set yet,
				// the theme is chosen by ratio and the matching code is written to
				// pref_apptheme_64.
				switch ((int)userTheme) {
				case 100:
				case 150:
				case 200: 
					applyThemeForCode((int)userTheme);
					break;
				default:
					if (getThemeResId()==0) {
						SharedPreferences sharedPrefs2 = PreferenceManager.getDefaultSharedPreferences(this);  
						SharedPreferences.Editor prefsE = sharedPrefs2.edit();
						if (this.screenRatio >= 2f) {
							setTheme(R.style.AppThemeLarge);
							prefsE.putString("pref_apptheme_64", "200");
						} else if (screenRatio >= 1.5f) {
							setTheme(R.style.AppThemeSemiLarge);
							prefsE.putString("pref_apptheme_64", "150");
						} else {
							setTheme(R.style.AppThemeRegular);
							prefsE.putString("pref_apptheme_64", "100");
						}
						// commit writes synchronously before onCreate continues.
						prefsE.commit();
					}
					break;
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	public void onSessionInvalidated(final TransferResult session) {
		super.onSessionInvalidated(session);
		// After the base handling, clearing the credentials also resets the logout time and stamps
		// the switch time.
		clearUserCredentials();
	}
		
	@Override
	public void onUsrAccess(boolean goNext, boolean accessErrorCountExceeded, String usr, String pwd, String persistentPreferenceName) {
		Activity caller = (Activity)getCurrentActivity();
		if (caller == null) return;
		if (goNext) {
			Intent nextIntent = getNextIntent();
			if (nextIntent==null) {
				nextIntent = new Intent(caller, DashboardActivity.class);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			UserCredentials uC = getUserCredentials();
			if (uC!=null) {
				//reports:
				UserCredentials uC2 = new UserCredentials(uC.username, uC.secret, true, getReportHost());
				if (!uC2.equals(((PresentationModel)presentationModel).getReportCredentials())) {					
					putPreference("autologin.enabled.4.report.service", "true");
					putPreference("autologin.usr.4.report.service", !TextUtils.isEmpty(uC.username) ? uC.username : "");
					putPreference("autologin.pwd.4.report.service", !TextUtils.isEmpty(uC.secret) ? uC.secret : "");
					putPreference("autologin.host.4.report.service", getReportHost());
					((PresentationModel)presentationModel).setReportCredentials(uC2);
					getServices().refreshMonitorService4Report(uC2);
				}
			}
			//save existing pseudo username to preference immediately:
			if (uC != null && presentationModel.getPrefString("foodapp.uuid.device",null)!=null &&
					"true".equals(presentationModel.getPrefString("i.foodapp.uuid.login.enabled",null))) {
				putPreference("i.foodapp.uuid.login.usr", !TextUtils.isEmpty(uC.username) ? uC.username : "");
				putPreference("i.foodapp.uuid.login.pwd", !TextUtils.isEmpty(uC.secret) ? uC.secret : "");
			}
			String aC = caller.getComponentName().getClassName();
			String r = nextIntent.resolveActivity(getPackageManager()).getClassName();
			//clear top when the next activity is the current one
			if (!TextUtils.isEmpty(aC) && !TextUtils.isEmpty(r) && aC.equals(r))
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Marks the target so it does not refresh on resume, the same extra the loading intent
			// gets.
			nextIntent.putExtra("activity.resume.refresh", false);
			startLoadingScreen(caller, nextIntent, false, nextIntent);//switch to dashboard (or the next intent) via loading screen
		} else {
			Intent launch2Login = new Intent(caller, LoginActivity2.class);
			launch2Login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			launch2Login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launch2Login.putExtra("activity.login2.login.trials.exceeded", accessErrorCountExceeded);
			startLoadingScreen(caller, launch2Login, false, launch2Login);//switch to login via loading screen
		}
	}
	
	@Override
	public void setCurrentActivity(AppActivity currentActivity) {
		super.setCurrentActivity(currentActivity);
	}
	
	@Override
	public void setNextIntent4Start(final Activity caller, final Intent input, final boolean finishCaller) {
		startLoadingScreen(caller, null, finishCaller, input);
		super.setNextIntent4Start(caller, input, finishCaller);
	}
	
	@Override
	public void setOrderHost(String orderHost) {
		getPresentationModel().setOrderHost(orderHost);
	}
	
	@Override
	public void setPrinsHost(String prinsHost) {
		getPresentationModel().setPrinsHost(prinsHost);
	}
	
	/**
	 * Written under the array's own lock, matching getProgressState.
	 */
	public void setProgressState(boolean value) {
		synchronized (progressState) {
			progressState[0] = value;
		}	
	}
	
	@Override
	public void setRecommendedVersionCode(String value) {
		if (value==null || TextUtils.isEmpty(value)) return;
		try {
			presentationModel.putPrefLong("i.foodapp.version.code.recommended", Long.parseLong(value));
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	public void setReportHost(String reportHost) {
		getPresentationModel().setReportHost(reportHost);
	}
		
	@Override
	public void setTheme(int resId) {
		super.setTheme(resId);
		switch(resId) {
		case R.style.AppThemeRegular:
			this.themeFactor = 1f;
			break;
		case R.style.AppThemeSemiLarge:
			this.themeFactor = 1.5f;
			break;
		case R.style.AppThemeLarge:
			this.themeFactor = 2f;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs only in the primary process, posted through invokeLater.
	 */
	public void showPrinsCopyright() {
		if (!getServices().isPrimaryProcess()) return;
		try {
			invokeLater(new PrinsCopyrightTask(this));
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Same gating and posting as showPrinsCopyright.
	 */
	public void showReportCopyright() {
		if (!getServices().isPrimaryProcess()) return;
		try {
			invokeLater(new ReportCopyrightTask(this));
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Adding, notifying and the thread check all happen under the queue lock. notifyAll wakes any
	 * thread waiting on the queue, and a new worker starts only when none is recorded.
	 */
	public void startLoadingScreen(Activity caller, Intent switchToIntent, boolean finishCaller, Intent peekNextIntent) {
		synchronized (loadingQueue) {
			loadingQueue.add(new LoadingScreenRequest(this, caller, switchToIntent, finishCaller, peekNextIntent));
			loadingQueue.notifyAll();
			if (loadingThread == null) {
				loadingThread = new LoadingScreenThread(this);
				executeThread(loadingThread);
			}
		}
	}
	
	@Override
	public void toggleProgress(final boolean visible) {
		invokeLater(new ToggleProgressTask(this, visible));
	}
	
	/**
	 * Steps the theme down one size for tablet mode: Regular becomes SemiSmall and Large becomes
	 * SemiLarge. SemiLarge or any other theme yields Regular.
	 */
	public int translateTheme4TabletMode() {
		int resId = R.style.AppThemeRegular;
		switch (getThemeResId()) {
		case R.style.AppThemeRegular:
			resId = R.style.AppThemeSemiSmall;
			break;
		case R.style.AppThemeLarge: 
			resId = R.style.AppThemeSemiLarge;
			break;
		default:
			break;
		}
		return resId;
	}
	
	/**
	 * Lets the static runQueuedRequest reach the base implementation without passing through this
	 * class's override.
	 */
	private void superExecuteRequest(ServerAction request, boolean visibleFeedback) {
		super.executeRequest(request, visibleFeedback);
	}
}
