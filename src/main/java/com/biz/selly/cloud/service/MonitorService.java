/*
 * Runs background commands named by an intent. onHandleIntent reads the command name and the
 * optional host, credentials and message from the extras, and points ConnectionSettings at the
 * chosen host. It then maps the command through getEventCodes to an int code and switches on it.
 * Codes 42 and 41 refresh statistics: resolveCredentials must first yield usable credentials from
 * the presentation model or the autologin preferences, and only if a refresh is required is the
 * report service started and the thread blocked on lock for up to three minutes. Code 43 passes
 * credentials from the intent to the presentation model's setReportCredentials, the model whose
 * getReportCredentials resolveCredentials reads first. Every Throwable goes to handleException,
 * and the wakeful intent is completed last.
 */
package com.biz.selly.cloud.service;

import android.content.Intent;
import android.text.TextUtils;

import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.receiver.AlarmReceiver;
import dorviria.selly.a.a.ConnectionSettings;

/**
 * The base class supplies app, lock, setExecutionStatus and the two-argument onHandleIntent. app
 * is cast to FoodApp throughout, so it must be a FoodApp instance or a ClassCastException results.
 */
public class MonitorService extends Service {

	/**
	 * Returns the credentials the app holds after syncing them, or null when none are found or the
	 * network is down. Credentials already in the presentation model come first. Otherwise the
	 * autologin preferences are used only when the enabled flag is exactly "true" and user,
	 * password and host each hold a non-blank character. Example: enabled "true", usr "u1", pwd "
	 * ", host "h" returns null at the password check without changing the app.
	 */
	private UserCredentials resolveCredentials() {
		UserCredentials credentials = ((FoodApp) app).getPresentationModel().getReportCredentials();
		if (credentials == null) {
			String enabled = app.getPreference("autologin.enabled.4.report.service");
			if ("true".equals(enabled)) {
				String usr = app.getPreference("autologin.usr.4.report.service");
				String pwd = app.getPreference("autologin.pwd.4.report.service");
				String host = app.getPreference("autologin.host.4.report.service");
				if (usr != null && usr.trim().length() > 0) {
					if (pwd != null && pwd.trim().length() > 0) {
						if (host != null && host.trim().length() > 0) {
							// Values are stored untrimmed, since trim only serves the blank
							// checks, so " a " stays " a ". The new credentials go to both the
							// presentation model and the app, so the next call takes the non-null
							// branch.
							credentials = new UserCredentials(usr, pwd, true, host);
							((FoodApp) app).getPresentationModel().setReportCredentials(credentials);
							app.setUserCredentials(usr, pwd, true, host);
							app.setReportHost(host);
						} else
							return null;
					} else
						return null;
				} else
					return null;
			} else
				return null;
		} else {
			// Existing report credentials are pushed into the app on every call, with the third
			// argument true as in the preference branch.
			app.setUserCredentials(credentials.username, credentials.secret, true, credentials.host);
			app.setReportHost(credentials.host);
		}

		// The result is read back from the app, not from the local credentials, so the checks
		// below test what setUserCredentials left there.
		UserCredentials uc = ((FoodApp) app).getUserCredentials();
		if (TextUtils.isEmpty(uc.username) || TextUtils.isEmpty(uc.host))
			return null;
		// A disconnected network returns null even with complete credentials, so callers skip the
		// refresh.
		if (!app.isNetworkConnected())
			return null;
		return uc;
	}

	public MonitorService() {
		super("MonitorService");
	}

	/**
	 * Holds the message extra for the current run, or the extra's key string itself when none was
	 * sent. It is overwritten on each intent.
	 */
	private String resultMessage;

	/**
	 * Cache indexed by ServerEventType4FoodApp ordinal. It stays null until the first
	 * getEventCodes call and is shared by all instances.
	 */
	private static int[] eventCodes;

	/**
	 * Maps each enum ordinal to a fixed int code, so the switch in onHandleIntent works on numbers
	 * that do not depend on the enum's declaration order. The array is sized to values().length,
	 * so any constant not assigned below keeps code 0 and reaches the default branch. Each
	 * assignment has its own NoSuchFieldError catch, so a constant missing from the enum at run
	 * time skips only that line.
	 */
	private static int[] getEventCodes() {
		int[] ret = eventCodes;
		if (ret == null) {
			ret = new int[ServerEventType4FoodApp.values().length];
			try {
				ret[ServerEventType4FoodApp.ABOLIST_REFRESH.ordinal()] = 87;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_ABORESULT_RESUME.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_BSPRESULT_RESUME.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_BSTRESULT_RESUME.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_DASHBOARD_RESUME.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_EKL0RESULT_RESUME.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_EKLRESULT_RESUME.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_EKP0RESULT_RESUME.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_EKPRESULT_RESUME.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_EKSDETAIL_RESUME.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_LIFRESULT_RESUME.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_PRDDETAILCOMMON_RESUME.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_PRDDETAILINGREDIENTS_RESUME.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_START_RESUME.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_WST4WGRDETAIL_RESUME.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_WST7DETAIL_RESUME.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_WST7SEARCHRESULT_RESUME.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ACTIVITY_WST7SEARCH_RESUME.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				// Codes follow no order of the constants. Example:
				// BSP_COLDSTORE_LIST_INITIALIZATION's slot gets 109 while BSP_DML's gets 97.
				ret[ServerEventType4FoodApp.BSP_COLDSTORE_LIST_INITIALIZATION.ordinal()] = 109;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_DML.ordinal()] = 97;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_DML_QUICKORDER_PING.ordinal()] = 98;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_DML_REFRESHBSTONLY.ordinal()] = 96;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_REFRESH.ordinal()] = 95;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_RESULT_LIST_INITIALIZATION.ordinal()] = 108;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_RESULT_SUBMIT_INITIALIZATION.ordinal()] = 110;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BSP_SELECTED4WSTDETAILS.ordinal()] = 99;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BST_DELETE.ordinal()] = 94;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BST_REFRESH.ordinal()] = 47;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BST_RESULT_LKD_INITIALIZATION.ordinal()] = 111;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BST_SELECTED4BSP.ordinal()] = 92;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.BST_SUBMIT.ordinal()] = 93;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.CUSTOMER_SELLYORDER_LOGIN.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.CUSTOMER_SELLYORDER_LOGOUT.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.DASHBOARD_INITIALIZATION.ordinal()] = 122;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL0_DML.ordinal()] = 85;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL0_REFRESH.ordinal()] = 86;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL0_RESULT_INITIALIZATION.ordinal()] = 113;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMDASHBOARD.ordinal()] = 83;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMEKL0RESULT.ordinal()] = 82;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMWST7DETAILS.ordinal()] = 84;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_REFRESH.ordinal()] = 78;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_RESULT_INITIALIZATION.ordinal()] = 112;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_SELECTED4EKP.ordinal()] = 79;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_SELECTED4EKP_FROMWST7DETAILS.ordinal()] = 80;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_SELECTED_FROMEKP4EKLDETAILS.ordinal()] = 81;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_SYNCHRONIZE_FROMEKP4EKLDETAILS.ordinal()] = 77;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKL_SYNCHRONIZE_FROMWST7DETAILS.ordinal()] = 76;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKP0_DML.ordinal()] = 90;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKP0_RESULT_INITIALIZATION.ordinal()] = 115;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKP0_SELECTED4WSTDETAILS.ordinal()] = 91;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKP_REFRESH.ordinal()] = 88;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKP_RESULT_INITIALIZATION.ordinal()] = 114;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKP_SELECTED4WSTDETAILS.ordinal()] = 89;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKS_DETAIL_ESPROW_INITIALIZATION.ordinal()] = 121;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.EKS_DETAIL_WSTROW_INITIALIZATION.ordinal()] = 120;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELLBST_REFRESH_COMBINED.ordinal()] = 48;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_REFRESH.ordinal()] = 46;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD.ordinal()] = 62;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD_AND_ELL_REFRESH.ordinal()] = 63;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED4EKL_FROMDASHBOARD.ordinal()] = 58;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED4EKL_FROMDASHBOARD_AND_ELL_REFRESH.ordinal()] = 59;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED4LST_FROMDASHBOARD.ordinal()] = 60;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED4LST_FROMDASHBOARD_AND_ELL_REFRESH.ordinal()] = 61;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT.ordinal()] = 68;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT_AND_ELL_REFRESH.ordinal()] = 64;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMEKLRESULT.ordinal()] = 53;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMEKLRESULT_AND_ELL_REFRESH.ordinal()] = 54;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMEKP4EKLDETAILS.ordinal()] = 67;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMLIFRESULT.ordinal()] = 49;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMLIFRESULT_AND_ELL_REFRESH.ordinal()] = 50;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMWST4WGRDETAILS.ordinal()] = 65;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ELL_SELECTED_FROMWST7DETAILS.ordinal()] = 66;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ESA_DML_WITHINEKSDETAIL_FRAGMENT.ordinal()] = 107;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ESP_DML_WITHINEKSDETAIL_FRAGMENT.ordinal()] = 106;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LKD_SELECTED4EKL_FROMEKLRESULT.ordinal()] = 56;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LKD_SELECTED_FROMEKP4EKLDETAILS.ordinal()] = 57;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LKD_SELECTED_FROMLIFRESULT.ordinal()] = 51;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LKD_SELECTED_FROMWST4WGRDETAILS.ordinal()] = 55;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LKD_SELECTED_FROMWST7DETAILS.ordinal()] = 52;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LST_REFRESH.ordinal()] = 70;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.LST_SELECTED_FROMWST4WGRDETAILS.ordinal()] = 69;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_ABO_REFRESH.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_BST_REFRESH.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_CLEAR_ABOCACHE.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_CLEAR_ABOS4PRD.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_CLEAR_BSTCACHE.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_CLEAR_ELLCACHE.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_ELL_REFRESH.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_PLB_CLEAR_CACHE.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_PLB_QUERY.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.ORDER_SERVICE_QUERY_ABOS4PRD.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRDABO_P_ABO_DML.ordinal()] = 104;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRDABO_P_ABO_DML_ACKN.ordinal()] = 105;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRDX_SERVICE_PRDX_QUERY.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRDX_SERVICE_REMOVE_MAXDB_ENTRIES.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRDX_SERVICE_WAKEUP.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRD_DETAILCOMMON_INITIALIZATION.ordinal()] = 118;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRD_DETAILINGREDIENTS_INITIALIZATION.ordinal()] = 119;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.PRINS_SERVICE_PRD_QUERY.ordinal()] = 34;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_CLEAR_ABOSTATISTICS.ordinal()] = 45;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_CLEAR_EKSSTATISTICS.ordinal()] = 40;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_CLEAR_ESPS4WST.ordinal()] = 38;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_QUERY_ABOSTATISTICS.ordinal()] = 44;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_QUERY_EKSSTATISTICS.ordinal()] = 39;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_QUERY_ESPS4WST.ordinal()] = 37;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_QUERY_LKDS4LIF.ordinal()] = 36;
			} catch (NoSuchFieldError e) {
			}
			try {
				// Code 42 selects the ABO statistics refresh case in onHandleIntent.
				ret[ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_ABOSTATISTICS.ordinal()] = 42;
			} catch (NoSuchFieldError e) {
			}
			try {
				// Code 41 selects the EKS statistics refresh case in onHandleIntent.
				ret[ServerEventType4FoodApp.REPORT_SERVICE_REFRESH_EKSSTATISTICS.ordinal()] = 41;
			} catch (NoSuchFieldError e) {
			}
			try {
				// Code 43 selects the case that stores credentials from the intent.
				ret[ServerEventType4FoodApp.REPORT_SERVICE_SET_AUTO_CREDENTIALS.ordinal()] = 43;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.REPORT_SERVICE_WAKEUP.ordinal()] = 35;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.START_NEXT_ACTIVITY.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WGR_REFRESH.ordinal()] = 71;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WGR_SELECTED_FROMWST4WGRDETAILS.ordinal()] = 72;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WGR_SYNCHRONIZE_FROMWST4WGRDETAILS.ordinal()] = 75;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST4WGR_REFRESH.ordinal()] = 74;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST4WGR_SEARCHED_FROMWST4WGRDETAILS.ordinal()] = 73;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST7_R_PLB_INS.ordinal()] = 103;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST7_SEARCH.ordinal()] = 100;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST7_SEARCH_INITIALIZATION.ordinal()] = 117;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST7_SEARCH_RESULT_INITIALIZATION.ordinal()] = 116;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST7_SEARCH_RESULT_PAGING.ordinal()] = 101;
			} catch (NoSuchFieldError e) {
			}
			try {
				ret[ServerEventType4FoodApp.WST7_SELECTED.ordinal()] = 102;
			} catch (NoSuchFieldError e) {
			}
			// Stored only after every slot is filled. Calls that arrive before this line build
			// their own array with the same contents.
			eventCodes = ret;
		}
		return ret;
	}

	/**
	 * Handles one intent in three steps: it configures host and credentials, dispatches the
	 * command, then completes the wakeful intent. The outer catch takes every Throwable, including
	 * an unknown command name or a missing command, so the completion step always runs.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			// Runs the base class handling with the preferences name before this method reads any
			// extras or uses app.
			super.onHandleIntent(intent, "monitor.service.prefs");

			String cmd = intent.getStringExtra("monitor.service.cmd");
			String message = intent.getStringExtra("monitor.service.result.msg");
			String host = intent.getStringExtra("monitor.service.host");
			String[] credentials = intent.getStringArrayExtra("monitor.service.credentials");

			// With no message extra, resultMessage holds the key string
			// "monitor.service.result.msg" itself.
			resultMessage = (message == null ? "monitor.service.result.msg" : message);

			// The host extra wins over the app's order host. A null order host makes the equals
			// call below throw NullPointerException, which the outer catch reports.
			String _host = (host != null ? host : ((FoodApp) app).getOrderHost());
			// ConnectionSettings holds static state shared across the process. connection is
			// cleared only when the base actually changes, so repeated intents for the same host
			// keep it.
			if (!_host.equals(ConnectionSettings.codeBase)) {
				ConnectionSettings.codeBase = _host;
				ConnectionSettings.connection = null;
			}

			// Only indices 0 and 1 are read, so a shorter array raises an
			// ArrayIndexOutOfBoundsException that gets reported. The raw host extra is passed,
			// which may be null even when _host fell back to the order host.
			if (credentials != null)
				app.setUserCredentials(credentials[0], credentials[1], true, host);

			if (cmd != null) {
				// valueOf throws IllegalArgumentException for a name not in the enum, and the
				// outer catch ends the run.
				int i = ServerEventType4FoodApp.valueOf(cmd).ordinal();
				// Example: cmd "REPORT_SERVICE_WAKEUP" maps to 35, which has no case and so lands
				// in default.
				switch (getEventCodes()[i]) {
				case 42: { // REPORT_SERVICE_REFRESH_ABOSTATISTICS
					/*
					 * 1. Hat der Benutzer eine Verbindung zum Server? 2. Sind
					 * die Daten nicht mehr aktuell?
					 */

					final boolean[] executing = { true };

					// The flag is a one-element array, so code given the array reference can
					// change it and the check under lock sees the change. Without credentials the
					// case ends with nothing reported.
					if (resolveCredentials() == null)
						break;
					// The report service starts only when the presentation model says a refresh is
					// required. Otherwise the case ends without waiting.
					if (((FoodApp) app).getPresentationModel().isRefreshABOStatisticsRequired(false, null)) {
						((FoodApp) app).getServices().startReportService(new AboStatisticsCallback(this));
						// The flag array is handed to setExecutionStatus before the wait, so its
						// value may differ from the initial true when checked.
						setExecutionStatus(executing, false);
						// Testing executing[0] inside the synchronized block keeps the thread from
						// waiting when the flag is already false. Otherwise it blocks until lock
						// is notified or 3 * 60 * 1000 = 180000 ms pass, and an
						// InterruptedException goes to the outer catch.
						synchronized (lock) {
							if (executing[0])
								lock.wait(3 * 60 * 1000);
						}
					}
					// The case ends the same way after a notify or a timeout, and no result is
					// checked here.
					break;
				}
				// Same steps as case 42, but with the EKS statistics check and
				// EksStatisticsCallback.
				case 41: { // REPORT_SERVICE_REFRESH_EKSSTATISTICS
					/*
					 * 1. Hat der Benutzer eine Verbindung zum Server? 2. Sind
					 * die Daten nicht mehr aktuell?
					 */

					final boolean[] executing = { true };

					if (resolveCredentials() == null)
						break;
					// The false and null arguments match the ABO check in case 42.
					if (((FoodApp) app).getPresentationModel().isRefreshEKSStatisticsRequired(false, null)) {
						((FoodApp) app).getServices().startReportService(new EksStatisticsCallback(this));
						setExecutionStatus(executing, false);
						// Same guarded wait as case 42, with the same 180000 ms limit.
						synchronized (lock) {
							if (executing[0])
								lock.wait(3 * 60 * 1000);
						}
					}
					break;
				}
				case 43: { // REPORT_SERVICE_SET_AUTO_CREDENTIALS
					// The parcelable extra is stored as given, null included, with no credential
					// or network checks.
					UserCredentials uc = intent.getParcelableExtra("monitor.service.query.params");
					((FoodApp) app).getPresentationModel().setReportCredentials(uc);
					break;
				}
				// Reached by every mapped code other than 41, 42 and 43, and by unmapped constants
				// that kept code 0. The error is reported, not thrown, so the run goes on to
				// completion.
				default:
					handleException(new Exception("Unsupported command: " + cmd));
				}
			} else
				throw new Exception("No command!");
		} catch (Throwable t1) {
			// Catching Throwable keeps any error from escaping, so the wakeful completion below
			// still runs.
			handleException(t1);
		}
		try {
			// Kept in its own try, so a failure here is reported too and does not leave the
			// method.
			AlarmReceiver.completeWakefulIntent(intent);
		} catch (Throwable t1) {
			handleException(t1);
		}
	}

	@Override
	public void handleException(Throwable t) {
		// All error reporting is delegated to the app object, including the unsupported-command
		// case.
		app.handleException(t);
	}

	@Override
	public void onDestroy() {
		// Adds nothing to the base class teardown.
		super.onDestroy();
	}
}
