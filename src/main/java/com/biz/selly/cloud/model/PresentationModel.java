package com.biz.selly.cloud.model;

import com.biz.selly.cloud.app.FoodApp;

/**
 * The app's state in this process: preferences, hosts and credentials, the server-event
 * registry, and one instance of each search model and selected bean.
 */
public class PresentationModel extends com.biz.selly.app.model.PresentationModel {

	/** The application of this process. */
	final FoodApp app;

	/** Only the main process writes preferences through to the SharedPreferences. */
	private final boolean mainProcessPreference;

	private final android.content.SharedPreferences sharedPrefs;

	/** The app's preferences; a service process gets those of the main process. */
	volatile com.biz.selly.cloud.beans.Prefs prefs = new com.biz.selly.cloud.beans.Prefs();

	private String orderHost;

	private com.biz.selly.app.model.UserCredentials reportCredentials;

	private boolean limitedSearchOnly;

	private boolean prinsSearchIncluded = true;

	private boolean wst7TabletMode = true;

	/** Holds the one AppInstance of this process. */
	private final com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.AppInstance> appInstanceSearchModel
			= new com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.AppInstance>();

	public PresentationModel(FoodApp app, boolean mainProcessPreference) {
		this.app = app;
		this.mainProcessPreference = mainProcessPreference;
		sharedPrefs = app.getSharedPreferences("foodapp", android.content.Context.MODE_PRIVATE);
		prefs.setSharedPrefs(sharedPrefs);
		appInstanceSearchModel.add(new com.biz.selly.cloud.beans.AppInstance(), false);
	}

	@Override
	public long getPrefLong(String key, long defaultValue) {
		return prefs.getPrefLong(key, defaultValue);
	}

	@Override
	public String getPrefString(String key, String defaultValue) {
		return prefs.getPrefString(key, defaultValue);
	}

	@Override
	public void putPrefLong(String key, long value) {
		prefs.putPrefLong(key, value, mainProcessPreference);
	}

	@Override
	public void putPrefString(String key, String value) {
		prefs.putPrefString(key, value, mainProcessPreference);
	}

	@Override
	public void removePref(String key) {
		prefs.removePref(key, mainProcessPreference);
	}

	/** A service process takes over the preferences the main process sent; the main process keeps its own. */
	@Override
	public void replaceApplicationPrefs(android.os.Parcelable applicationPrefs) {
		if (!mainProcessPreference && applicationPrefs instanceof com.biz.selly.cloud.beans.Prefs) {
			((com.biz.selly.cloud.beans.Prefs) applicationPrefs).setSharedPrefs(sharedPrefs);
			prefs = (com.biz.selly.cloud.beans.Prefs) applicationPrefs;
		}
	}

	/** Forgets what belonged to the last login before the next one. */
	public void reset() {
		clearTransactions();
		reportCredentials = null;
	}

	/** Registers the consumers that serve the whole app: the one of the LOGIN answer. */
	public void initServerEventHandling() {
		registerServerEventConsumer(new LoginConsumer(app),
				new com.biz.selly.app.server.ServerEventType[] { ServerEventType4FoodApp.CUSTOMER_SELLYORDER_LOGIN });
		initListsEventHandling();
	}

	/**
	 * An initialisation event is answered on the device by its consumers, unless one of them
	 * asks the server for data.
	 */
	public boolean isNoDataServerEvent(ServerEventType4FoodApp type) {
		if (!type.name().endsWith("_INITIALIZATION"))
			return false;
		dorviria.selly.transfer.DataConsumer[] consumers = getDataConsumer4Event(type);
		if (consumers != null)
			for (dorviria.selly.transfer.DataConsumer consumer : consumers)
				if (consumer.getRequestProperties() != null)
					return false;
		return true;
	}

	/** Every request needs a logged-in user: without one the app logs in first. */
	public boolean isNullCredentialsEnabled() {
		return false;
	}

	public String getOrderHost() {
		return orderHost;
	}

	public void setOrderHost(String orderHost) {
		this.orderHost = orderHost;
	}

	/** The product information host the server named at login. */
	public String getPrinsHost() {
		return getPrefString("i.foodapp.host.prins", null);
	}

	public void setPrinsHost(String prinsHost) {
		putPrefString("i.foodapp.host.prins", prinsHost);
	}

	/** The report host the server named at login. */
	public String getReportHost() {
		return getPrefString("i.foodapp.host.report", null);
	}

	public void setReportHost(String reportHost) {
		putPrefString("i.foodapp.host.report", reportHost);
	}

	/** The credentials the report service logs in with. */
	public com.biz.selly.app.model.UserCredentials getReportCredentials() {
		return reportCredentials;
	}

	public void setReportCredentials(com.biz.selly.app.model.UserCredentials reportCredentials) {
		this.reportCredentials = reportCredentials;
	}

	/** The screen is large enough for the tablet layouts. */
	public boolean canWST7TabletMode(android.content.Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public boolean isWST7TabletMode(android.content.Context context) {
		return wst7TabletMode && canWST7TabletMode(context);
	}

	/** Tablet mode for a screen whose longer side has this many pixels. */
	public boolean isWST7TabletMode(int maxScreenCoord) {
		return wst7TabletMode && maxScreenCoord >= 960 * app.getResources().getDisplayMetrics().density;
	}

	public void setWST7TabletMode(boolean wst7TabletMode) {
		this.wst7TabletMode = wst7TabletMode;
	}

	/** Search only the articles of the user's suppliers. */
	public boolean isLimitedSearchOnly() {
		return limitedSearchOnly;
	}

	public void setLimitedSearchOnly(boolean limitedSearchOnly) {
		this.limitedSearchOnly = limitedSearchOnly;
	}

	/** Search the product information server too. */
	public boolean isPrinsSearchIncluded() {
		return prinsSearchIncluded;
	}

	public void setPrinsSearchIncluded(boolean prinsSearchIncluded) {
		this.prinsSearchIncluded = prinsSearchIncluded;
	}

	/** The swipe button width is measured again in the next theme. */
	public void clearDefaultSwipeableButtonWidth() {
		removePref("i.foodapp.swipeable.button.width");
	}

	public com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.AppInstance> getAppInstanceSearchModel() {
		return appInstanceSearchModel;
	}

	private final com.biz.selly.cloud.models.ArticleListModel articleListModel = new com.biz.selly.cloud.models.ArticleListModel();
	private final com.biz.selly.cloud.models.ABOSearchModel aboSearchModel = new com.biz.selly.cloud.models.ABOSearchModel();
	private final com.biz.selly.cloud.models.BSPHistoryModel bspHistoryModel = new com.biz.selly.cloud.models.BSPHistoryModel();
	private final com.biz.selly.cloud.models.BSPListModel bspSearchModel = new com.biz.selly.cloud.models.BSPListModel();
	private final com.biz.selly.cloud.models.BSTSearchModel bstSearchModel = new com.biz.selly.cloud.models.BSTSearchModel();
	private final com.biz.selly.cloud.models.EKL0SearchModel ekl0SearchModel = new com.biz.selly.cloud.models.EKL0SearchModel();
	private final com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.EKL> eklSearchModel = new com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.EKL>();
	private final com.biz.selly.cloud.models.EntityListModel<com.biz.selly.cloud.beans.EKP> ekp0SearchModel = new com.biz.selly.cloud.models.EntityListModel<com.biz.selly.cloud.beans.EKP>();
	private final com.biz.selly.cloud.models.EKPSearchModel ekpSearchModel = new com.biz.selly.cloud.models.EKPSearchModel();
	private final com.biz.selly.cloud.models.ELLSearchModel ellSearchModel = new com.biz.selly.cloud.models.ELLSearchModel();
	private final com.biz.selly.cloud.models.EspCache espSearchModel = new com.biz.selly.cloud.models.EspCache();
	private final com.biz.selly.cloud.models.PlbSearchModel plbSearchModel = new com.biz.selly.cloud.models.PlbSearchModel();
	private final com.biz.selly.cloud.models.PrdCollectionModel prdSearchModel = new com.biz.selly.cloud.models.PrdCollectionModel();
	private final com.biz.selly.cloud.models.PendingRowSet wstSearchModel = new com.biz.selly.cloud.models.PendingRowSet();
	private final com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.WGR> wgrSearchModel = new com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.WGR>();
	private final com.biz.selly.cloud.models.WST4WGRSearchModel wst4wgrSearchModel = new com.biz.selly.cloud.models.WST4WGRSearchModel();

	/** The basket whose positions the BSP model holds, the own list shown as EKP0, the shopping list shown as EKP, and the supplier of the shopping lists; null while none. */
	private volatile com.biz.selly.cloud.beans.BST bst4bsp;
	private volatile com.biz.selly.cloud.beans.EKL ekl04ekp0, ekl4ekp;
	private volatile com.biz.selly.cloud.beans.LIF ell4ekl;

	/** The articles the detail screens page through. */
	public com.biz.selly.cloud.models.ArticleListModel getArticleListModel() {
		return articleListModel;
	}

	public com.biz.selly.cloud.models.ABOSearchModel getABOSearchModel() {
		return aboSearchModel;
	}

	public com.biz.selly.cloud.models.BSPHistoryModel getBSPHistoryModel() {
		return bspHistoryModel;
	}

	public com.biz.selly.cloud.models.BSPListModel getBSPSearchModel() {
		return bspSearchModel;
	}

	public com.biz.selly.cloud.models.BSTSearchModel getBSTSearchModel() {
		return bstSearchModel;
	}

	public com.biz.selly.cloud.models.EKL0SearchModel getEKL0SearchModel() {
		return ekl0SearchModel;
	}

	/** The shopping lists of the selected supplier. */
	public com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.EKL> getEKLSearchModel() {
		return eklSearchModel;
	}

	/** The entries of the own list EKL04EKP0. */
	public com.biz.selly.cloud.models.EntityListModel<com.biz.selly.cloud.beans.EKP> getEKP0SearchModel() {
		return ekp0SearchModel;
	}

	/** The entries of the shopping list EKL4EKP. */
	public com.biz.selly.cloud.models.EKPSearchModel getEKPSearchModel() {
		return ekpSearchModel;
	}

	public com.biz.selly.cloud.models.ELLSearchModel getELLSearchModel() {
		return ellSearchModel;
	}

	public com.biz.selly.cloud.models.EspCache getESPSearchModel() {
		return espSearchModel;
	}

	public com.biz.selly.cloud.models.PlbSearchModel getPLBSearchModel() {
		return plbSearchModel;
	}

	public com.biz.selly.cloud.models.PrdCollectionModel getPRDSearchModel() {
		return prdSearchModel;
	}

	/** The last answer of the article search. */
	public com.biz.selly.cloud.models.PendingRowSet getWSTSearchModel() {
		return wstSearchModel;
	}

	/** The goods groups of the selected assortment. */
	public com.biz.selly.cloud.models.ListModel<com.biz.selly.cloud.beans.WGR> getWGRSearchModel() {
		return wgrSearchModel;
	}

	public com.biz.selly.cloud.models.WST4WGRSearchModel getWST4WGRSearchModel() {
		return wst4wgrSearchModel;
	}

	public com.biz.selly.cloud.beans.BST getBST4BSPSearchModel() {
		return bst4bsp;
	}

	public void setBST4BSPSearchModel(com.biz.selly.cloud.beans.BST bst) {
		bst4bsp = bst;
	}

	public com.biz.selly.cloud.beans.EKL getEKL04EKP0SearchModel() {
		return ekl04ekp0;
	}

	public void setEKL04EKP0SearchModel(com.biz.selly.cloud.beans.EKL ekl) {
		ekl04ekp0 = ekl;
	}

	public com.biz.selly.cloud.beans.EKL getEKL4EKPSearchModel() {
		return ekl4ekp;
	}

	public void setEKL4EKPSearchModel(com.biz.selly.cloud.beans.EKL ekl) {
		ekl4ekp = ekl;
	}

	public com.biz.selly.cloud.beans.LIF getELL4EKLSearchModel() {
		return ell4ekl;
	}

	public void setELL4EKLSearchModel(com.biz.selly.cloud.beans.LIF lif) {
		ell4ekl = lif;
	}

	/**
	 * Puts the entries of the list that the filter (when given) accepts into the article list,
	 * after its entries unless clear, and selects the given entry (unless null and not clear).
	 */
	public void fillArticleList(com.biz.selly.cloud.models.EntityListModel source, com.biz.selly.cloud.beans.ArticleItem selected,
			boolean clear, com.biz.selly.cloud.models.ArticleListFilter filter) {
		java.util.List<com.biz.selly.cloud.beans.ArticleItem> items = new java.util.ArrayList<com.biz.selly.cloud.beans.ArticleItem>();
		if (!clear) {
			items.addAll(articleListModel.getList());
		}
		synchronized (source.getList()) {
			for (Object item : source.getList()) {
				if (filter == null || filter.accept((com.biz.selly.cloud.beans.ArticleItem) item)) {
					items.add((com.biz.selly.cloud.beans.ArticleItem) item);
				}
			}
		}
		articleListModel.setItems(items);
		if (clear || selected != null) {
			articleListModel.setSelected(selected);
		}
	}

	/** Fills the edit list with copies of the list's beans that record their changes. */
	public void transferListElements(com.biz.selly.cloud.models.ListModel from, com.biz.selly.cloud.models.ListModel to,
			com.biz.selly.cloud.models.ListTransferListener listener) {
		java.util.List copies = new java.util.ArrayList();
		synchronized (from.getList()) {
			for (Object bean : from.getList()) {
				com.biz.selly.cloud.beans.BeanBase copy = (com.biz.selly.cloud.beans.BeanBase) ((com.biz.selly.cloud.beans.BeanBase) bean).cloneBean();
				copy.startDetectChanges();
				copies.add(copy);
			}
		}
		to.setItems(copies);
		if (listener != null) {
			listener.onListTransferred(to);
		}
	}

	/** Data loaded longer ago than this is fetched again before a dashboard module opens. */
	private static final long DASHBOARD_DATA_MAX_AGE = 1000L * 60 * 5;

	/** What a supplier selection loads besides the suppliers: CONSUMER_MODE_*. */
	private int consumerMode;

	/** When shopping lists, catalogue groups, own-list entries and ABOs were loaded last. */
	private final long[] dashboardLoadStmps = new long[4];

	/** The filter mode of the ABOs loaded last: 1 updated only, 0 all watched, -1 none. */
	private int aboLoadedMode = -1;

	public static final int CONSUMER_MODE_PURE_MOBILE = 0;

	public static final int CONSUMER_MODE_EKP4EKL = 1;

	public static final int CONSUMER_MODE_WST4WGR = 2;

	public void enablePureMobileConsumer() {
		consumerMode = CONSUMER_MODE_PURE_MOBILE;
	}

	public void enableEKP4EKLConsumer() {
		consumerMode = CONSUMER_MODE_EKP4EKL;
	}

	public void enableWST4WGRConsumer() {
		consumerMode = CONSUMER_MODE_WST4WGR;
	}

	public int getConsumerMode() {
		return consumerMode;
	}

	/** Notes that shopping lists (0), catalogue groups (1) or own-list entries (2) were just loaded. */
	public void markDashboardDataLoaded(int kind) {
		dashboardLoadStmps[kind] = System.currentTimeMillis();
	}

	/** Notes that the ABOs were just loaded with the filter mode. */
	public void markABOLoaded(int mode) {
		aboLoadedMode = mode;
		dashboardLoadStmps[3] = System.currentTimeMillis();
	}

	private boolean isStale(int kind) {
		return dashboardLoadStmps[kind] + DASHBOARD_DATA_MAX_AGE < System.currentTimeMillis();
	}

	/** The server knows no supplier, customer number and list for the shopping lists yet. */
	public boolean isEKLSelectOnServerRequired() {
		return getEKLSearchModel().getSelected() == null || getELL4EKLSearchModel() == null;
	}

	public boolean isEKLRefreshRequired() {
		return isStale(0);
	}

	public boolean isLSTSelectOnServerRequired() {
		return getWGRSearchModel().getSelected() == null;
	}

	public boolean isLSTRefreshRequired() {
		return isStale(1);
	}

	public boolean isEKP0RefreshRequired() {
		return isStale(2);
	}

	/** The server knows no supplier and customer number for the baskets yet. */
	public boolean isBSTSelectOnServerRequired() {
		com.biz.selly.cloud.beans.LIF lif = getELLSearchModel().getSelected();
		return lif == null || lif.getCurrentlySelectedLKD() == null;
	}

	public boolean isUpdatedABOSelectOnServerRequired() {
		return aboLoadedMode != 1 || isStale(3);
	}

	public boolean isWatchedABOSelectOnServerRequired() {
		return aboLoadedMode != 0 || isStale(3);
	}

	private static String historyKey(com.biz.selly.cloud.beans.LIF lif, com.biz.selly.cloud.beans.LKD lkd, String type) {
		return "i.foodapp.history." + type + "." + lif.id.toPlainString() + "." + (lkd != null ? lkd.lfkNr : "");
	}

	/** The shopping list last used with the supplier and customer number. */
	public HistoryItem getEKLHistoryItem(com.biz.selly.cloud.beans.LIF lif, com.biz.selly.cloud.beans.LKD lkd, String type) {
		String id = getPrefString(historyKey(lif, lkd, type), null);
		return new HistoryItem(id != null ? new java.math.BigDecimal(id) : null);
	}

	/** The assortment last used with the supplier and customer number. */
	public HistoryItem getLSTHistoryItem(com.biz.selly.cloud.beans.LIF lif, com.biz.selly.cloud.beans.LKD lkd, String type) {
		return getEKLHistoryItem(lif, lkd, type);
	}

	public void putHistoryItem(com.biz.selly.cloud.beans.LIF lif, com.biz.selly.cloud.beans.LKD lkd, String type, java.math.BigDecimal id) {
		if (lif != null && id != null) {
			putPrefString(historyKey(lif, lkd, type), id.toPlainString());
		}
	}

	/** Guests have no customer numbers, so baskets and shopping lists are for logged-in users only. */
	public boolean isBasketsEnabled() {
		return !"true".equals(getPrefString("i.foodapp.login.guest.access", "false"));
	}

	public boolean isShoppingListEnabled() {
		return isBasketsEnabled();
	}

	/** The catalogue works in tablet mode only. */
	public boolean isWST4WGRDetailsEnabled(android.content.Context context) {
		return isBasketsEnabled() && isWST7TabletMode(context);
	}

	/** A screen without help identifier has no help pane, so it counts as shown. */
	public boolean isHelpScreenShown(HelpIdentifier id) {
		return id == null || getPrefLong("i.foodapp.help.shown." + id.name(), 0) != 0;
	}

	public void setHelpScreenShown(boolean shown, HelpIdentifier id) {
		if (id != null) {
			putPrefLong("i.foodapp.help.shown." + id.name(), shown ? 1 : 0);
		}
	}

	private com.biz.selly.cloud.beans.EKSStatistics eksStatistics = CacheFileNames.emptyEksStatistics;

	private com.biz.selly.cloud.beans.ABOStatistics aboStatistics = CacheFileNames.emptyAboStatistics;

	/** Stamps of the EKS (0) and ABO (1) statistics last seen in this process; 0 for none. */
	private final long[] statisticsStmps = new long[2];

	private String reportCopyRight;

	public com.biz.selly.cloud.beans.EKSStatistics getEKSStatistics() {
		return eksStatistics;
	}

	public void setEKSStatistics(com.biz.selly.cloud.beans.EKSStatistics statistics) {
		eksStatistics = statistics;
	}

	public com.biz.selly.cloud.beans.ABOStatistics getABOStatistics() {
		return aboStatistics;
	}

	public void setABOStatistics(com.biz.selly.cloud.beans.ABOStatistics statistics) {
		aboStatistics = statistics;
	}

	/**
	 * Notes the stamp of the statistics, when given, and tells whether they are due for a refresh:
	 * asked for, never seen, or older than the monitor interval (12 h times the refresh factor).
	 */
	private boolean isRefreshStatisticsRequired(int kind, boolean refreshRequired, long stmp, boolean given) {
		synchronized (statisticsStmps) {
			if (given)
				statisticsStmps[kind] = stmp;
			return refreshRequired || statisticsStmps[kind] + 43200000L * getPrefLong("foodapp.monitor.refresh.factor", 1)
					< System.currentTimeMillis();
		}
	}

	public boolean isRefreshEKSStatisticsRequired(boolean refreshRequired, com.biz.selly.cloud.beans.EKSStatistics statistics) {
		return isRefreshStatisticsRequired(0, refreshRequired, statistics == null
				|| statistics == CacheFileNames.emptyEksStatistics ? 0L : statistics.getBeanStmp(), statistics != null);
	}

	public boolean isRefreshABOStatisticsRequired(boolean refreshRequired, com.biz.selly.cloud.beans.ABOStatistics statistics) {
		return isRefreshStatisticsRequired(1, refreshRequired, statistics == null
				|| statistics == CacheFileNames.emptyAboStatistics ? 0L : statistics.getBeanStmp(), statistics != null);
	}

	/** The report server's copyright, shown with its data. */
	public String getReportCopyRight() {
		return reportCopyRight;
	}

	public void setReportCopyRight(String copyRight) {
		reportCopyRight = copyRight;
	}

	/** The preferences shipped to the service processes. */
	public com.biz.selly.cloud.beans.Prefs getApplicationPrefs() {
		return prefs;
	}

	/** Registers this process's receiver of the EKS statistics the monitor's refreshes bring. */
	public void initEKSStatisticsHandling(com.biz.selly.cloud.receiver.EKSStatisticsListener listener) {
		app.registerReceiver(new com.biz.selly.cloud.receiver.EKSStatisticsServiceBroadcastReceiver(app, listener, false),
				new android.content.IntentFilter("report.service.result.msg.query.eks.statistics.from.monitor"));
	}

	/** Registers this process's receiver of the ABO statistics the monitor's refreshes bring. */
	public void initABOStatisticsHandling(com.biz.selly.cloud.receiver.ABOStatisticsListener listener) {
		app.registerReceiver(new com.biz.selly.cloud.receiver.ABOStatisticsServiceBroadcastReceiver(app, listener, false),
				new android.content.IntentFilter("report.service.result.msg.query.abo.statistics.from.monitor"));
	}

	/** Registers the receiver that hands the customer numbers the screens fetch to this process's suppliers. */
	public void initLKDRefreshHandling(com.biz.selly.cloud.receiver.LKDListener listener) {
		android.content.IntentFilter filter = new android.content.IntentFilter();
		for (String from : new String[] { "search", "results", "ekp0.results" })
			filter.addAction("report.service.result.msg.lif.fetch.lkd.list.from." + from);
		app.registerReceiver(new com.biz.selly.cloud.receiver.LKDServiceBroadcastReceiver(app, listener, null), filter);
	}

	/** The statistics of the local product database, sent to the server with the environment. */
	public String getPRDXDBStatisticsStatusMsg() {
		return getPrefString("i.foodapp.prdx.db.statistics.msg", null);
	}

	public void setPRDXDBStatisticsStatusMsg(String msg) {
		putPrefString("i.foodapp.prdx.db.statistics.msg", msg);
	}

	/** Whether the group detail list's rows no longer show how they open by a swipe to the left. */
	public boolean isWST4WGRSwipeLeftHasBeenAnimated() {
		return getPrefLong("i.foodapp.wst4wgr.swipe.left.animated", 0) != 0;
	}

	public void setWST4WGRSwipeLeftHasBeenAnimated(boolean animated) {
		putPrefLong("i.foodapp.wst4wgr.swipe.left.animated", animated ? 1 : 0);
	}

	/** Whether a shopping list's rows no longer show how they open by a swipe to the left. */
	public boolean isEKPSwipeLeftHasBeenAnimated() {
		return getPrefLong("i.foodapp.ekp.swipe.left.animated", 0) != 0;
	}

	public void setEKPSwipeLeftHasBeenAnimated(boolean animated) {
		putPrefLong("i.foodapp.ekp.swipe.left.animated", animated ? 1 : 0);
	}

	/**
	 * Registers the consumer that loads the own lists and the active one's entries anew when they
	 * change (EKL0_DML, EKP0_DML), are created (EKL0_REFRESH) or their screens resume.
	 */
	public void initListsEventHandling() {
		registerServerEventConsumer(new com.biz.selly.cloud.ListRefreshConsumer(app, false), new com.biz.selly.app.server.ServerEventType[] {
				ServerEventType4FoodApp.EKL0_DML, ServerEventType4FoodApp.EKP0_DML,
				ServerEventType4FoodApp.ACTIVITY_EKL0RESULT_RESUME, ServerEventType4FoodApp.ACTIVITY_EKP0RESULT_RESUME });
		registerServerEventConsumer(new com.biz.selly.cloud.ListRefreshConsumer(app, true),
				new com.biz.selly.app.server.ServerEventType[] { ServerEventType4FoodApp.EKL0_REFRESH });
	}

	/**
	 * Tells whether the server still holds the selection of the updated (ABO state) or watched
	 * products; with neither, the dashboard loads the ABOs again before it shows them.
	 */
	public void setABOSelectedOnServerYet(boolean updated, boolean watched) {
		markABOLoaded(updated ? 1 : watched ? 0 : -1);
	}

	/** The user swiped a watched product's row open, so its hint is not shown any more. */
	public boolean isABOSwipeLeftHasBeenAnimated() {
		return getPrefLong("i.foodapp.abo.swipe.left.animated", 0) != 0;
	}

	public void setABOSwipeLeftHasBeenAnimated(boolean animated) {
		putPrefLong("i.foodapp.abo.swipe.left.animated", animated ? 1 : 0);
	}

	/** Registers the consumer and tells it the event types it is registered for. */
	public void registerServerEventConsumer(com.biz.selly.cloud.fragments.ServerEventConsumer consumer,
			com.biz.selly.app.server.ServerEventType[] eventTypes) {
		consumer.setEventTypes(eventTypes);
		registerServerEventConsumer((dorviria.selly.transfer.DataConsumer) consumer, eventTypes);
	}
}
