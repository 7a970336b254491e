/*
 * Handles one command per intent: it caches and queries ABO and EKS statistics and ESP and LIF
 * entries on a report server, posts dashboard notifications, and broadcasts results.
 * onHandleIntent first applies the host, result action and credentials from the intent, clearing
 * every cache when the credentials change, then dispatches on the command. Each refresh checks the
 * in-memory model first, then persisted preferences, then the network. Server work goes through
 * executeQueryWithRelogin, which puts a relogin step before the queries. The calling thread then
 * blocks on lock while a shared one-element inProgress flag stays true, and results and errors
 * leave as broadcasts through broadcastResult.
 */
package com.biz.selly.cloud.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.cloud.DashboardActivity;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.ESP;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.WSTPRSEUpdated;
import com.biz.selly.cloud.tasks.AboStatisticsQueryTask;
import com.biz.selly.cloud.tasks.BSTLkdInitializer;
import com.biz.selly.cloud.tasks.EspQueryTask;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.cloud.models.EspCache;
import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.query.Query;

import dorviria.selly.transfer.Property;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ReportService extends Service {
	/**
	 * Broadcast action for the results of the current intent. onHandleIntent sets it from the
	 * intent extra, and both that method and broadcastResult fall back to the default action name
	 * when it is missing.
	 */
	private String resultAction;

	public ReportService() {
		super("ReportService");
	}

	/**
	 * Reads the cached screenshots in the order of CacheFileNames.screenshotFileNames and uploads
	 * at most two non-empty ones in a single ENVIRONMENT property. For example, with four names
	 * where the first read is missing and the second and third are present, the second and third
	 * are sent and the fourth is never read. Nothing is sent when no screenshot is found.
	 */
	private void uploadScreenshots() throws IOException, InterruptedException {
		byte[][] source = new byte[CacheFileNames.screenshotFileNames.length][];
		Vector target = new Vector();
		for (int i = 0; i < source.length; i++) {
			source[i] = ModelUtils.readScreenshot(this.app,
					CacheFileNames.screenshotFileNames[i]);
			if ((source[i] == null) || (source[i].length <= 0))
				continue;
			target.add(source[i]);
			// Null or empty reads are skipped and do not count, and the scan stops as soon as two
			// screenshots are collected.
			if (target.size() < 2)
				continue;
			break;
		}
		if (target.size() > 0) {
			// With exactly one screenshot, toArray fills the one-slot template array directly;
			// with two, it allocates a new array.
			Property[] properties = { new Property("ENVIRONMENT",
					"SET_PING_CACHEDRAWFILE", (byte[][]) target
							.toArray(new byte[][] { new byte[0] })) };
			// One-element array passed by reference to the query object and to executeQuery, so a
			// change made there is visible to the wait below.
			boolean[] inProgress = { true };
			executeQuery(
					new ScreenshotUploadQuery(this, inProgress),
					properties, inProgress, true);
			// wait up to three minutes for the query to finish
			synchronized (this.lock) {
				// The flag is checked again while holding lock, so a query that already finished
				// causes no wait. Otherwise the thread resumes on a notify of lock or after 180000
				// ms, whichever comes first.
				if (inProgress[0])
					this.lock.wait(180000L);
			}
		}
	}

	/**
	 * Uses the launcher icon bitmap as the large icon; on lower SDK levels the notification keeps
	 * only its small icon.
	 */
	private void setNotificationLargeIcon(NotificationCompat.Builder builder) {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			builder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(
					R.drawable.ic_launcher)).getBitmap());
	}

	/**
	 * Posts one limit notification built from the first entry of prseList, where messageKey is the
	 * number of affected entries. notificationId 1638 selects the below-limit titles and 1639 the
	 * above-limit ones; any other id posts nothing. Example: messageKey 3 gives the plural title
	 * with {0}=3 and dashboard_articles_limit_msg_2 with {1}=2. messageKey 1 gives the singular
	 * title and dashboard_article_limit_msg.
	 */
	private void notifyLimitStatus(EKSStatistics statistics,
			int notificationId, int messageKey, List prseList) {
		// A null or empty list leaves nothing to describe, so no notification is posted.
		if (prseList == null || prseList.size() <= 0)
			return;

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Intent i = new Intent(this, DashboardActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("activity.notification.start.subactivity", 1);
		TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
		taskStackBuilder.addParentStack(DashboardActivity.class);
		taskStackBuilder.addNextIntent(i);

		// The notification id doubles as the request code, so below and above notifications keep
		// separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent p = taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

		String sign = "";
		String limitDiff = "";
		Double diff = ((WSTPRSEUpdated) prseList.get(0)).getPrseDiff();

		// Only positive diffs get the "+" prefix, and a zero diff leaves limitDiff empty, so {1}
		// is replaced by nothing. Example: 2.5 becomes "+", the formatted 2.5, then "%".
		if (diff.doubleValue() > 0.0D)
			sign = "+";
		if (diff.doubleValue() != 0.0D) {
			limitDiff = sign + CacheFileNames.decimalFormat.format(diff) + "%";
		}
		String line1 = "";
		switch (notificationId) {
		case 1638:
			line1 = getResources().getString(
					messageKey > 1 ? R.string.dashboard_articles_below_limit
							: R.string.dashboard_article_below_limit).replace(
					"{0}", String.valueOf(messageKey)).replace("{1}",
					limitDiff);
			break;
		case 1639:
			line1 = getResources().getString(
					messageKey > 1 ? R.string.dashboard_articles_above_limit
							: R.string.dashboard_article_above_limit).replace(
					"{0}", String.valueOf(messageKey)).replace("{1}",
					limitDiff);
			break;
		default:
			return;
		}
		String label = ModelUtils.makeLabel(
				((WSTPRSEUpdated) prseList.get(0)).label, " - ",
				((WSTPRSEUpdated) prseList.get(0)).unit);
		int msgRes = messageKey > 2 ? R.string.dashboard_articles_limit_msg_2
				: messageKey > 1 ? R.string.dashboard_articles_limit_msg
						: R.string.dashboard_article_limit_msg;
		// {0} receives the first entry's label and {1} receives messageKey - 1, the number of
		// entries besides that first one.
		String line2 = getResources().getString(msgRes).replace("{1}",
				String.valueOf(messageKey - 1)).replace("{0}", label);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(
				R.drawable.ic_stat_ping_notification_price02).setStyle(
				new NotificationCompat.BigTextStyle().bigText(line2)).setContentTitle(line1)
				.setContentText(line2)
				.setWhen(statistics.getBeanStmp())
				.setContentInfo(String.valueOf(statistics.updatedCount));

		// sound and vibration only on weekdays between 8:00 and 20:00
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Calendar.getInstance uses the device's default time zone, so the window follows local
		// time; 20:00 itself already counts as quiet.
		if ((dayOfWeek != Calendar.SATURDAY) && (dayOfWeek != Calendar.SUNDAY)
				&& (hour >= 8) && (hour < 20))
			notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
		else {
			notificationBuilder.setDefaults(0);
		}
		notificationBuilder.setTicker(line1).setAutoCancel(true);

		setNotificationLargeIcon(notificationBuilder);

		notificationBuilder.setContentIntent(p);
		// A failure to post is reported through handleException, which also broadcasts an error
		// result, instead of reaching the caller.
		try {
			notificationManager.notify(notificationId, notificationBuilder.build());
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Posts or replaces the single ABO summary notification, which uses id 1092 both for notify
	 * and as the PendingIntent request code, without sound or vibration. The title shows either
	 * the updated count or a no-updates header, and the text shows the watched count. The
	 * subactivity extra differs between those two cases. Any failure, including one while building
	 * the notification, ends in handleException.
	 */
	static void notifyAboStatistics(ReportService service,
			ABOStatistics statistics) {
		try {
			NotificationManager notificationManager = (NotificationManager) service
					.getSystemService(NOTIFICATION_SERVICE);

			Intent i = new Intent(service, DashboardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (statistics.updatedCount <= 0)
				i.putExtra("activity.notification.start.subactivity", 1024);
			else
				i.putExtra("activity.notification.start.subactivity", 512);
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(service);
			taskStackBuilder.addParentStack(DashboardActivity.class);
			taskStackBuilder.addNextIntent(i);

			PendingIntent p = taskStackBuilder.getPendingIntent(1092, PendingIntent.FLAG_UPDATE_CURRENT);

			String line2;
			if (statistics.watchedCount == 1) {
				line2 = service.getResources().getString(
						R.string.dashboard_product_is_being_watched);
			} else {
				// A negative watchedCount is shown as 0, while exactly 1 takes the singular text
				// above.
				String count = statistics.watchedCount >= 0 ? String
						.valueOf(statistics.watchedCount) : "0";
				line2 = service.getResources().getString(
						R.string.dashboard_products_are_being_watched)
						.replace("{0}", count);
			}
			String line1;
			if (statistics.updatedCount <= 0) {
				line1 = service.getResources().getString(
						R.string.dashboard_header_no_ingredient_updates);
			} else {
				line1 = service.getResources().getString(
						R.string.dashboard_header_ingredient_updates)
						+ ": " + statistics.updatedCount;
			}

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
					service).setSmallIcon(
					R.drawable.ic_stat_ping_notification_info).setStyle(
					new NotificationCompat.BigTextStyle().bigText(line2)).setContentTitle(line1)
					.setContentText(line2)
					.setWhen(statistics.getBeanStmp())
					.setContentInfo(String.valueOf(statistics.updatedCount))
					.setDefaults(0).setTicker(line1).setAutoCancel(true);

			service.setNotificationLargeIcon(notificationBuilder);

			notificationBuilder.setContentIntent(p);
			try {
				notificationManager.notify(1092, notificationBuilder.build());
			} catch (Exception e) {
				service.handleException(e);
			}
		} catch (Exception e) {
			service.handleException(e);
		}
	}

	/**
	 * Same layout as notifyAboStatistics, applied to EKS statistics, with id 1365, the price icon
	 * and subactivity extras 2 or 1.
	 */
	static void notifyEksStatistics(ReportService service,
			EKSStatistics statistics) {
		try {
			NotificationManager notificationManager = (NotificationManager) service
					.getSystemService(NOTIFICATION_SERVICE);

			Intent i = new Intent(service, DashboardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (statistics.updatedCount <= 0)
				i.putExtra("activity.notification.start.subactivity", 2);
			else
				i.putExtra("activity.notification.start.subactivity", 1);
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(service);
			taskStackBuilder.addParentStack(DashboardActivity.class);
			taskStackBuilder.addNextIntent(i);

			PendingIntent p = taskStackBuilder.getPendingIntent(1365, PendingIntent.FLAG_UPDATE_CURRENT);

			String line2;
			if (statistics.watchedCount == 1) {
				line2 = service.getResources().getString(
						R.string.dashboard_price_is_being_watched);
			} else {
				String count = statistics.watchedCount >= 0 ? String
						.valueOf(statistics.watchedCount) : "0";
				line2 = service.getResources().getString(
						R.string.dashboard_prices_are_being_watched)
						.replace("{0}", count);
			}
			String line1;
			if (statistics.updatedCount <= 0) {
				line1 = service.getResources().getString(
						R.string.dashboard_header_no_wstprse_updates);
			} else {
				line1 = service.getResources().getString(
						R.string.dashboard_header_wstprse_updates)
						+ ": " + statistics.updatedCount;
			}

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
					service).setSmallIcon(
					R.drawable.ic_stat_ping_notification_price).setStyle(
					new NotificationCompat.BigTextStyle().bigText(line2)).setContentTitle(line1)
					.setContentText(line2)
					.setWhen(statistics.getBeanStmp())
					.setContentInfo(String.valueOf(statistics.updatedCount))
					.setDefaults(0).setTicker(line1).setAutoCancel(true);

			service.setNotificationLargeIcon(notificationBuilder);

			notificationBuilder.setContentIntent(p);
			try {
				notificationManager.notify(1365, notificationBuilder.build());
			} catch (Exception e) {
				service.handleException(e);
			}
		} catch (Exception e) {
			service.handleException(e);
		}
	}

	/**
	 * getBelowLimitCount fills prseList and returns the count. A notification with id 1638 is
	 * posted only for a positive count, but whatever was added to prseList is appended to
	 * collected either way. If the count call throws, collected gets nothing and the exception
	 * goes to handleException.
	 */
	static void notifyBelowLimit(ReportService service,
			EKSStatistics statistics, List collected) {
		try {
			ArrayList prseList = new ArrayList();
			int belowLimitCount = statistics.getBelowLimitCount(prseList);
			if (belowLimitCount > 0)
				service.notifyLimitStatus(statistics, 1638, belowLimitCount,
						prseList);
			collected.addAll(prseList);
		} catch (Exception e) {
			service.handleException(e);
		}
	}

	/**
	 * Package-level entry point for sending a non-error result with data through the private
	 * broadcastResult.
	 */
	static void broadcastInfo(ReportService service, String info,
			Parcelable[] data) {
		service.broadcastResult(info, false, null, data);
	}

	/**
	 * Sends one broadcast carrying the info text, the error flag, an optional throwable and
	 * optional Parcelable results, plus the report footnote when the presentation model has one. A
	 * null argument leaves its extra out, but iserror is always present.
	 */
	private void broadcastResult(String info, boolean error,
			Throwable t, Parcelable[] data) {
		Intent broadcastIntent = new Intent();
		broadcastIntent
				.setAction(this.resultAction == null ? "report.service.result.msg"
						: this.resultAction);
		String reportCopyRight = ((FoodApp) this.app)
				.getPresentationModel().getReportCopyRight();
		if (reportCopyRight != null)
			broadcastIntent
					.putExtra("report.service.result.footnote", reportCopyRight);
		if (info != null)
			broadcastIntent.putExtra("report.service.result.info", info);
		broadcastIntent.putExtra("report.service.result.iserror", error);
		if (t != null)
			broadcastIntent.putExtra("report.service.result.exception", t);
		if (data != null)
			broadcastIntent.putExtra("report.service.result", data);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Builds one row per WSTPRSEUpdated, made of limitValue as a plain string and the constant 15.
	 * It then puts the ESP_ID/ESA_BITS header row first and sends all rows as one EKS_SELLYREPORT
	 * query, blocking like the other queries. For two entries the array is header, row1, row2; an
	 * empty list sends nothing.
	 */
	private void sendQuitEsaBits(List bsts) throws InterruptedException {
		Vector params = new Vector();
		Iterator iterator = bsts.iterator();
		while (iterator.hasNext()) {
			WSTPRSEUpdated prse = (WSTPRSEUpdated) iterator.next();
			params.add(new String[] { prse.limitValue.toPlainString(),
					String.valueOf(15) });
		}
		if (params.size() > 0) {
			// The header is inserted after the loop so the size check above counts only data rows.
			params.insertElementAt(new String[] { "ESP_ID", "ESA_BITS" }, 0);

			Property[] properties = { new Property(
					"EKS_SELLYREPORT",
					"ESA_SET_QUIT4MOBILE",
					(String[][]) params
							.toArray(new String[][] { new String[0] })) };
			boolean[] inProgress = { true };
			executeQuery(new QuitEsaBitsQuery(this, inProgress), properties,
					inProgress, true);
			synchronized (this.lock) {
				if (inProgress[0])
					this.lock.wait(180000L);
			}
		}
	}

	/**
	 * Looks for ABO statistics in a fixed order. An in-memory value other than the empty sentinel
	 * is broadcast as is. Otherwise the persisted copy is loaded into the model, and a fresh
	 * enough copy is broadcast when checkStatisticStatus is set. When offline or disconnected, the
	 * model's current value is broadcast, and only otherwise is the server queried. Every early
	 * exit calls setExecutionStatus(inProgress, false).
	 */
	private void refreshAboStatistics(boolean checkStatisticStatus)
			throws InterruptedException {
		boolean[] inProgress = { true };
		boolean[] loggedIn = { false };

		UserCredentials credentials = ((FoodApp) this.app)
				.getUserCredentials();
		// Missing credentials, an empty user name or an empty host all count as offline, so no
		// relogin is attempted.
		boolean offline = (credentials == null)
				|| (TextUtils.isEmpty(credentials.username))
				|| (TextUtils.isEmpty(credentials.host));

		ABOStatistics statistics = ((FoodApp) this.app)
				.getPresentationModel().getABOStatistics();
		// Compared by identity: the empty sentinel set by clearCachedStatistics means nothing is
		// cached, and any other object counts as cached whatever its age.
		if (statistics != CacheFileNames.emptyAboStatistics) {
			broadcastResult(
					"using cache abostatistics",
					false,
					null,
					new Parcelable[] { ((FoodApp) this.app)
							.getPresentationModel().getABOStatistics() });

			setExecutionStatus(inProgress, false);
		} else {
			SharedPreferences s = getSharedPreferences(
					"com.biz.selly.order.app.PFK.4.report.abo.90", 0);
			statistics = ABOStatistics.instanceFromPreferences(s,
					"report.service.persistent.abo.statistics");
			if (statistics != null) {
				((FoodApp) this.app)
						.getPresentationModel()
						.setABOStatistics(statistics);
			}
			if (checkStatisticStatus) {
				ABOStatistics current = ((FoodApp) this.app)
						.getPresentationModel().getABOStatistics();
				if (current != CacheFileNames.emptyAboStatistics) {
					// refresh interval is the factor preference in units of twelve hours
					long factor = 1000L * 60L * 60L * 12L * this.app
							.getPreference("foodapp.monitor.refresh.factor",
									1L);
					// Example: with a factor preference of 2 the interval is 86,400,000 ms, so
					// statistics stamped at T delay the refresh until T + 24 h, and the broadcast
					// names that time.
					if (current.getBeanStmp() + factor > System
							.currentTimeMillis()) {
						broadcastResult(
								"delay refresh abostatistics until "
										+ DateFormat.getDateTimeInstance()
												.format(new Date(current
														.getBeanStmp()
														+ factor)),
								false,
								null,
								new Parcelable[] { ((FoodApp) this.app)
										.getPresentationModel()
										.getABOStatistics() });

						setExecutionStatus(inProgress, false);

						return;
					}
				}
			}
			if ((offline) || (!this.app.isNetworkConnected())) {
				broadcastResult(
						"using offline abostatistics",
						false,
						null,
						new Parcelable[] { ((FoodApp) this.app)
								.getPresentationModel().getABOStatistics() });

				setExecutionStatus(inProgress, false);
			} else {
				// The callback receives the preferences and the loaded statistics, which is null
				// when nothing was persisted.
				executeQueryWithRelogin(
						new AboStatisticsQueryTask(
								(FoodApp) this.app,
								new AboStatisticsResultCallback(this, inProgress,
										loggedIn, s, statistics)),
						inProgress, true, loggedIn);
				synchronized (this.lock) {
					if (inProgress[0])
						this.lock.wait(180000L);
				}
			}
		}
	}

	/**
	 * ESP clearing empties both the ELL search model and the ESP list. EKS and ABO are reset to
	 * their empty sentinels, which makes their next query skip the in-memory step.
	 */
	private void clearCachedStatistics(boolean clearEsps, boolean clearEks,
			boolean clearAbo) {
		if (clearEsps) {
			((FoodApp) this.app).getPresentationModel()
					.getELLSearchModel().clear();
			((FoodApp) this.app).getPresentationModel()
					.getESPSearchModel().getList().clear();
		}
		if (clearEks) {
			((FoodApp) this.app).getPresentationModel()
					.setEKSStatistics(CacheFileNames.emptyEksStatistics);
		}
		if (clearAbo)
			((FoodApp) this.app).getPresentationModel()
					.setABOStatistics(CacheFileNames.emptyAboStatistics);
	}

	/**
	 * Splits the requested WST ids into those with a cached ESP and those to query. If all are
	 * cached, they are broadcast at once. Otherwise one EspQueryTask per missing id runs after a
	 * relogin and the thread blocks as elsewhere. A null or empty request, or one holding only
	 * null ids, is reported as an error.
	 */
	private void queryEsps(String[] params) throws InterruptedException {
		boolean[] inProgress = { true };
		boolean[] loggedIn = { false };

		if ((params == null) || (params.length <= 0)) {
			handleException(new Exception("No given wsts for esp query."));
			return;
		}
		EspCache espbuff = ((FoodApp) this.app)
				.getPresentationModel().getESPSearchModel();

		ArrayList espList = new ArrayList();
		Vector notQueriedEsps = new Vector();
		Vector storedEsps = new Vector();
		partitionEsps(params, espbuff, notQueriedEsps, storedEsps);
		if ((notQueriedEsps.size() <= 0) && (storedEsps.size() <= 0)) {
			handleException(new Exception("no esps to be found."));
			return;
		}
		if (notQueriedEsps.size() <= 0) {
			broadcastResult(
					"using cache: " + String.valueOf(storedEsps.size())
							+ " esps.",
					false,
					null,
					(Parcelable[]) storedEsps
							.toArray(new ESP[0]));

			setExecutionStatus(inProgress, false);
		} else {

			EspQueryTask[] queries = new EspQueryTask[notQueriedEsps.size()];
			// All tasks append to the same espList, which the callback receives together with the
			// cached storedEsps.
			EspResultCallback callback = new EspResultCallback(this,
					inProgress, loggedIn, espbuff, espList,
					storedEsps);

			// only the last query reports back through the callback
			for (int i = 0; i < queries.length; i++) {
				queries[i] = new EspQueryTask((FoodApp) this.app,
						(String) notQueriedEsps.get(i),

						espList, i < queries.length - 1 ? null : callback);
			}

			executeQueryWithRelogin(queries, inProgress, true,
					loggedIn);
			synchronized (this.lock) {
				if (inProgress[0])
					this.lock.wait(180000L);
			}
		}
	}

	/**
	 * A buffered LIF is reused only when it has LKDs and its stamp is at least now - 3,600,000 ms.
	 * Every other key is queued once, with duplicates detected through indexOf, and null strings
	 * are skipped.
	 */
	private void partitionLifs(String[] lifsStr, ELLSearchModel lifsBuff,
			Vector notQueriedLifs, Vector storedLifs) {
		for (int i = 0; i < lifsStr.length; i++) {
			if (lifsStr[i] == null)
				continue;
			LIF key = LIF.instance(
					ModelUtils.makeId(lifsStr[i]),
					((FoodApp) this.app)
							.getPresentationModel().getELLSearchModel()
							.getList());

			LIF buffered = lifsBuff.getItem(key);
			// an entry older than one hour is queried again, as it is dropped below
			if (buffered != null && buffered.getLKDs() != null && buffered.getBeanStmp() >= System
					.currentTimeMillis() - 1000L * 60L * 60L)
				storedLifs.add(buffered);
			else {
				if (notQueriedLifs.indexOf(key) >= 0)
					continue;
				notQueriedLifs.add(key);
			}
		}

		// drop buffered entries older than one hour
		for (int i = lifsBuff.size() - 1; i >= 0; i--) {
			// Walking from the end keeps the indices of entries not yet visited valid while
			// entries are removed.
			if (lifsBuff.getItem(i).getBeanStmp() < System
					.currentTimeMillis() - 1000L * 60L * 60L)
				lifsBuff.getList().remove(i);
		}
	}

	/**
	 * Matches each id against the cached ESP list by wstId.toPlainString(), and the first match
	 * goes to storedEsps. An unmatched id is queued unless it is already queued. Unlike LIFs,
	 * cached ESPs have no age limit here.
	 */
	private static void partitionEsps(String[] espsStr, EspCache espsBuff,
			Vector notQueriedEsps, Vector storedEsps) {
		for (int i = 0; i < espsStr.length; i++) {
			if (espsStr[i] == null)
				continue;
			boolean alreadyPresent = false;
			Iterator iterator = espsBuff.getList().iterator();
			while (iterator.hasNext()) {
				ESP e = (ESP) iterator.next();
				if (!espsStr[i].equals(e.wstId.toPlainString()))
					continue;
				storedEsps.add(e);
				alreadyPresent = true;
				break;
			}
			if ((alreadyPresent)
					|| (notQueriedEsps.indexOf(espsStr[i]) >= 0))
				continue;
			notQueriedEsps.add(espsStr[i]);
		}
	}

	/**
	 * Mirror of notifyBelowLimit, using getAboveLimitCount and id 1639.
	 */
	static void notifyAboveLimit(ReportService service,
			EKSStatistics statistics, List collected) {
		try {
			ArrayList prseList = new ArrayList();
			int aboveLimitCount = statistics.getAboveLimitCount(prseList);
			if (aboveLimitCount > 0)
				service.notifyLimitStatus(statistics, 1639, aboveLimitCount,
						prseList);
			collected.addAll(prseList);
		} catch (Exception e) {
			service.handleException(e);
		}
	}

	/**
	 * Follows the same cache, preference, delay and offline steps as refreshAboStatistics, applied
	 * to EKS statistics. After a server query it also sends quit ESA bits for the entries gathered
	 * in quitList, but only when processedFlag was set. It then optionally uploads screenshots.
	 * Each step has its own catch, so a failure in one does not skip the next.
	 */
	private void refreshEksStatistics(boolean includeScreenshots,
			boolean noUpdateFlags, boolean checkStatisticStatus)
			throws InterruptedException {
		boolean[] inProgress = { true };
		boolean[] loggedIn = { false };

		UserCredentials credentials = ((FoodApp) this.app)
				.getUserCredentials();
		boolean offline = (credentials == null)
				|| (TextUtils.isEmpty(credentials.username))
				|| (TextUtils.isEmpty(credentials.host));

		EKSStatistics statistics = ((FoodApp) this.app)
				.getPresentationModel().getEKSStatistics();
		if (statistics != CacheFileNames.emptyEksStatistics) {
			broadcastResult(
					"using cache eksstatistics",
					false,
					null,
					new Parcelable[] { ((FoodApp) this.app)
							.getPresentationModel().getEKSStatistics() });

			setExecutionStatus(inProgress, false);
		} else {
			SharedPreferences s = getSharedPreferences(
					"com.biz.selly.order.app.PFK.4.report.eks.90", 0);
			statistics = EKSStatistics.instanceFromPreferences(s,
					"report.service.persistent.eks.statistics");

			if (statistics != null) {
				((FoodApp) this.app)
						.getPresentationModel()
						.setEKSStatistics(statistics);
			}
			if (checkStatisticStatus) {
				EKSStatistics current = ((FoodApp) this.app)
						.getPresentationModel().getEKSStatistics();
				if (current != CacheFileNames.emptyEksStatistics) {
					// refresh interval is the factor preference in units of twelve hours
					long factor = 1000L * 60L * 60L * 12L * this.app
							.getPreference("foodapp.monitor.refresh.factor",
									1L);
					if (current.getBeanStmp() + factor > System
							.currentTimeMillis()) {
						broadcastResult(
								"delay refresh eksstatistics until "
										+ DateFormat.getDateTimeInstance()
												.format(new Date(current
														.getBeanStmp()
														+ factor)),
								false,
								null,
								new Parcelable[] { ((FoodApp) this.app)
										.getPresentationModel()
										.getEKSStatistics() });

						setExecutionStatus(inProgress, false);

						return;
					}
				}
			}
			if ((offline) || (!this.app.isNetworkConnected())) {
				broadcastResult(
						"using offline eksstatistics",
						false,
						null,
						new Parcelable[] { ((FoodApp) this.app)
								.getPresentationModel()
								.getEKSStatistics() });

				setExecutionStatus(inProgress, false);
			} else {
				Vector quitList = new Vector();
				// quitList and processedFlag are shared with the callback, and processedFlag is
				// read under its own monitor below.
				boolean[] processedFlag = { false };
				EksResultCallback callback = new EksResultCallback(this,
						inProgress, loggedIn, s, statistics,
						quitList, processedFlag);

				EksQueryTask query = new EksQueryTask(this,
						(FoodApp) this.app, callback,
						noUpdateFlags);

				executeQueryWithRelogin(query, inProgress, true,
						loggedIn);
				synchronized (this.lock) {
					if (inProgress[0])
						this.lock.wait(180000L);
				}
				// Runs after the wait, so it sees whatever the callback stored by then; after a
				// timeout the flag may still be false, and then nothing is sent.
				try {
					boolean processed;
					synchronized (processedFlag) {
						processed = processedFlag[0];
					}
					if (processed)
						sendQuitEsaBits(quitList);
				} catch (Exception e) {
					handleException(e);
				}
				// Screenshots go out only on this network path, never when the cache, delay or
				// offline branch ends the call earlier.
				if (includeScreenshots)
					try {
						uploadScreenshots();
					} catch (Exception e) {
						handleException(e);
					}
			}
		}
	}

	/**
	 * Removes every cached ESP whose wstId matches a given id, walking backwards so removals do
	 * not shift entries still to be checked. Unknown ids are ignored, and an empty request is
	 * reported as an error.
	 */
	private void removeEsps(String[] params) {
		if ((params == null) || (params.length <= 0)) {
			handleException(new Exception("No given wsts for esp query."));
			return;
		}
		List espList = ((FoodApp) this.app)
				.getPresentationModel().getESPSearchModel().getList();
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null)
				continue;
			for (int j = espList.size() - 1; j >= 0; j--)
				if (params[i].equals(((ESP) espList.get(j)).wstId.toPlainString()))
					espList.remove(j);
		}
	}

	/**
	 * Convenience overload that wraps a single query in a one-element array.
	 */
	protected void executeQueryWithRelogin(Query query,
			boolean[] inProgressFlag, boolean syncQuery,
			boolean[] loggedInFlag) {
		executeQueryWithRelogin(new Query[] { query }, inProgressFlag,
				syncQuery, loggedInFlag);
	}

	/**
	 * ReloginCallback is placed ahead of the caller's queries. The properties carry the
	 * environment property plus a RE_LOGIN holding the stored user name and secret. Missing
	 * credentials, and any other throwable whether checked or not, are rethrown unchanged through
	 * sneakyThrow, so callers receive them without a throws clause.
	 */
	protected void executeQueryWithRelogin(Query[] query,
			boolean[] inProgressFlag, boolean syncQuery,
			boolean[] loggedInFlag) {
		try {
			Vector q = new Vector();
			q.add(new ReloginCallback(this, loggedInFlag));
			for (int i = 0; i < query.length; i++)
				q.add(query[i]);
			UserCredentials users = ((FoodApp) this.app).getUserCredentials();
			if (users == null) {
				throw new Exception("missing user credentials");
			}
			Property[] properties = { getSetEnvironmentProperty(),
					new Property("CUSTOMER_SELLYREPORT", "RE_LOGIN",
							new Property[] {
									new Property("CUSTOMER_SELLYREPORT",
											"USERNAME", users.username),
									new Property("CUSTOMER_SELLYREPORT",
											"ENCRYPTEDPWD", users.secret) }) };

			executeQuery((Query[]) q.toArray(new Query[0]), properties,
					inProgressFlag, syncQuery);
		} catch (Throwable t) {
			throw ReportService.<RuntimeException> sneakyThrow(t);
		}
	}

	@Override
	public void handleException(Throwable t) {
		this.app.handleException(t);
		broadcastResult(String.valueOf(t), true, t, null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			boolean reportPropertiesChanged = false;
			super.onHandleIntent(intent, "report.service.prefs");

			String serviceCmd = intent
					.getStringExtra("report.service.cmd");
			String resultActionStr = intent
					.getStringExtra("report.service.result.msg");
			String host = intent.getStringExtra("report.service.host");
			String[] userNameAndPassword = intent
					.getStringArrayExtra("report.service.credentials");

			this.resultAction = (resultActionStr == null ? 
					"report.service.result.msg"
					: resultActionStr);

			// A changed host becomes the shared ConnectionSettings.codeBase and drops the shared
			// connection, so the next query uses the new host. An unchanged host keeps the
			// existing connection.
			host = host == null ? ((FoodApp) this.app).getReportHost() : host;
			if (!host.equals(ConnectionSettings.codeBase)) {
				ConnectionSettings.codeBase = host;
				ConnectionSettings.connection = null;
			}

			// Reads the user name from index 0 and the password from index 1. When the resulting
			// credentials differ from the previous ones, all cached statistics and search results
			// are cleared, so nothing cached under the old credentials is broadcast.
			if (userNameAndPassword != null) {
				UserCredentials prev = ((FoodApp) this.app)
						.getUserCredentials();

				this.app.setUserCredentials(
						userNameAndPassword[0], userNameAndPassword[1], true,
						host);

				reportPropertiesChanged = !((FoodApp) this.app)
						.getUserCredentials().equals(prev);
			}
			if (reportPropertiesChanged) {
				clearCachedStatistics(true, true, true);
			}
			// valueOf throws NullPointerException for a missing command and
			// IllegalArgumentException for an unknown one, and both reach the outer catch.
			switch (ServerEventType4FoodApp.valueOf(serviceCmd)) {
			case REPORT_SERVICE_WAKEUP:
				break;
			// Inline counterpart of queryEsps for LIFs. Cached ones are broadcast when nothing is
			// missing; otherwise one BSTLkdInitializer per missing LIF runs after a relogin, and
			// only the last one gets the callback.
			case REPORT_SERVICE_QUERY_LKDS4LIF:
				String[] queryParams = intent
						.getStringArrayExtra("report.service.query.params");

				boolean[] inProgress = { true };
				boolean[] loggedIn = { false };

				if ((queryParams == null) || (queryParams.length <= 0)) {
					handleException(new Exception("No given lifs for lkd query."));
					return;
				}

				ELLSearchModel lifBuff = ((FoodApp) this.app)
						.getPresentationModel().getELLSearchModel();

				Vector notQueriedLifs = new Vector();
				Vector storedLifs = new Vector();
				partitionLifs(queryParams, lifBuff, notQueriedLifs, storedLifs);

				if ((notQueriedLifs.size() <= 0) && (storedLifs.size() <= 0)) {
					handleException(new Exception("no lifs to be found."));
					return;
				}
				if (notQueriedLifs.size() <= 0) {
					broadcastResult(
							"using cache: "
									+ String.valueOf(storedLifs.size()) + " lifs.",
							false,
							null,
							(Parcelable[]) storedLifs
									.toArray(new LIF[0]));

					setExecutionStatus(inProgress, false);
				} else {

					BSTLkdInitializer[] queries = new BSTLkdInitializer[notQueriedLifs
							.size()];
					LifResultCallback callback = new LifResultCallback(this,
							inProgress, loggedIn, lifBuff,
							notQueriedLifs, storedLifs);

					// only the last query reports back through the callback
					for (int i = 0; i < queries.length; i++) {
						queries[i] = new BSTLkdInitializer(
								(FoodApp) this.app,

								(LIF) notQueriedLifs.get(i),
								i < queries.length - 1 ? null : callback);
					}

					executeQueryWithRelogin(queries, inProgress, true,
							loggedIn);
					synchronized (this.lock) {
						if (inProgress[0])
							this.lock.wait(180000L);
					}
				}
				break;
			case REPORT_SERVICE_QUERY_ESPS4WST:
				String[] params = intent
						.getStringArrayExtra("report.service.query.params");
				queryEsps(params);
				break;
			case REPORT_SERVICE_CLEAR_ESPS4WST:
				String[] removeParams = intent
						.getStringArrayExtra("report.service.query.params");
				removeEsps(removeParams);
				break;
			case REPORT_SERVICE_QUERY_EKSSTATISTICS:
				// Plain query: no update flags and no age check, so a cached value is returned
				// whatever its age.
				refreshEksStatistics(intent.getBooleanExtra(
						"report.service.send.file.draw.cache", false), false,
						false);
				break;
			case REPORT_SERVICE_CLEAR_EKSSTATISTICS:
				clearCachedStatistics(false, true, false);
				break;
			case REPORT_SERVICE_REFRESH_EKSSTATISTICS:
				EKSStatistics eksStatistics = ((FoodApp) this.app)
						.getPresentationModel().getEKSStatistics();
				// Example: statistics stamped more than 10,800,000 ms (three hours) ago are
				// cleared first. refreshEksStatistics then skips the in-memory step and goes on to
				// the persisted copy and its delay check.
				long factor = 1000L * 60L * 60L * 3L;
				if ((eksStatistics != CacheFileNames.emptyEksStatistics)
						&& (eksStatistics.getBeanStmp() + factor < System
								.currentTimeMillis())) {
					clearCachedStatistics(false, true, false);
				}

				refreshEksStatistics(intent.getBooleanExtra(
						"report.service.send.file.draw.cache", false), true,
						true);
				break;
			case REPORT_SERVICE_REFRESH_ABOSTATISTICS:
				ABOStatistics aboStatistics = ((FoodApp) this.app)
						.getPresentationModel().getABOStatistics();
				// Same three-hour rule as for EKS, applied to ABO statistics.
				factor = 1000L * 60L * 60L * 3L;
				if ((aboStatistics != CacheFileNames.emptyAboStatistics)
						&& (aboStatistics.getBeanStmp() + factor < System
								.currentTimeMillis())) {
					clearCachedStatistics(false, false, true);
				}
				refreshAboStatistics(true);
				break;
			case REPORT_SERVICE_QUERY_ABOSTATISTICS:
				refreshAboStatistics(false);
				break;
			case REPORT_SERVICE_CLEAR_ABOSTATISTICS:
				clearCachedStatistics(false, false, true);
				break;
			// Reached only for command constants not handled above.
			default:
				handleException(new Exception("Unsupported command: "
						+ serviceCmd));
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
