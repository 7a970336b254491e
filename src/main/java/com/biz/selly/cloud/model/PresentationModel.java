/*
 * Holds this process's app state on top of the base presentation model. Preferences go through a
 * Prefs object that only the main process writes through to the file; service processes get the
 * main process's Prefs through replaceApplicationPrefs. It keeps one long-lived search model per
 * kind, the selected beans, and the freshness stamps that decide whether dashboard data or
 * statistics must be loaded again. initServerEventHandling registers the login and list consumers.
 * Article lists and edit lists are filled from other list models while the source list is locked.
 */
package com.biz.selly.cloud.model;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.cloud.ListRefreshConsumer;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.AppInstance;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.BeanBase;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.Prefs;
import com.biz.selly.cloud.beans.WGR;
import com.biz.selly.cloud.fragments.ServerEventConsumer;
import com.biz.selly.cloud.models.ABOSearchModel;
import com.biz.selly.cloud.models.ArticleListFilter;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.BSPHistoryModel;
import com.biz.selly.cloud.models.BSPListModel;
import com.biz.selly.cloud.models.BSTSearchModel;
import com.biz.selly.cloud.models.EKL0SearchModel;
import com.biz.selly.cloud.models.EKPSearchModel;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.cloud.models.EntityListModel;
import com.biz.selly.cloud.models.EspCache;
import com.biz.selly.cloud.models.ListModel;
import com.biz.selly.cloud.models.ListTransferListener;
import com.biz.selly.cloud.models.PendingRowSet;
import com.biz.selly.cloud.models.PlbSearchModel;
import com.biz.selly.cloud.models.PrdCollectionModel;
import com.biz.selly.cloud.models.WST4WGRSearchModel;
import com.biz.selly.cloud.receiver.ABOStatisticsListener;
import com.biz.selly.cloud.receiver.ABOStatisticsServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.EKSStatisticsListener;
import com.biz.selly.cloud.receiver.EKSStatisticsServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.LKDListener;
import com.biz.selly.cloud.receiver.LKDServiceBroadcastReceiver;

import dorviria.selly.transfer.DataConsumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's state in this process: preferences, hosts and credentials, the server-event
 * registry, and one instance of each search model and selected bean.
 */
public class PresentationModel extends com.biz.selly.app.model.PresentationModel {

	/** The application of this process. */
	final FoodApp app;

	/** Only the main process writes preferences through to the SharedPreferences. */
	private final boolean mainProcessPreference;

	/**
	 * Opened under the same name in every process; in a service process the received Prefs is
	 * rebound to it.
	 */
	private final SharedPreferences sharedPrefs;

	/** The app's preferences; a service process gets those of the main process. */
	volatile Prefs prefs = new Prefs();

	/**
	 * Kept in memory only, unlike the prins and report hosts, which are stored as preferences.
	 */
	private String orderHost;

	/**
	 * Cleared by reset, so a new login starts without the previous user's report credentials.
	 */
	private UserCredentials reportCredentials;

	private boolean limitedSearchOnly;

	/**
	 * Searches include the product information server and use tablet mode by default; tablet mode
	 * still depends on the screen checks below.
	 */
	private boolean prinsSearchIncluded = true;

	private boolean wst7TabletMode = true;

	/** Holds the one AppInstance of this process. */
	private final ListModel<AppInstance> appInstanceSearchModel
			= new ListModel<AppInstance>();

	/**
	 * Binds the fresh Prefs to the "foodapp" shared preferences and seeds the app-instance model
	 * with its one AppInstance.
	 */
	public PresentationModel(FoodApp app, boolean mainProcessPreference) {
		this.app = app;
		this.mainProcessPreference = mainProcessPreference;
		sharedPrefs = app.getSharedPreferences("foodapp", Context.MODE_PRIVATE);
		prefs.setSharedPrefs(sharedPrefs);
		appInstanceSearchModel.add(new AppInstance(), false);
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
		// The flag lets Prefs tell whether this process writes through; every put and remove below
		// passes the same flag.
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
	public void replaceApplicationPrefs(Parcelable applicationPrefs) {
		// Any argument that is not a Prefs, null included, is ignored. The received object is
		// rebound to this process's SharedPreferences before it replaces the field, and because
		// the field is volatile, other threads see the new instance.
		if (!mainProcessPreference && applicationPrefs instanceof Prefs) {
			((Prefs) applicationPrefs).setSharedPrefs(sharedPrefs);
			prefs = (Prefs) applicationPrefs;
		}
	}

	/** Forgets what belonged to the last login before the next one. */
	public void reset() {
		// The transactions kept by the base model are cleared along with the report credentials.
		clearTransactions();
		reportCredentials = null;
	}

	/** Registers the consumers that serve the whole app: the one of the LOGIN answer. */
	public void initServerEventHandling() {
		// The list consumers are registered in the same step, so both kinds of events are handled
		// once this call returns.
		registerServerEventConsumer(new LoginConsumer(app),
				new ServerEventType[] { ServerEventType4FoodApp.CUSTOMER_SELLYORDER_LOGIN });
		initListsEventHandling();
	}

	/**
	 * An initialisation event is answered on the device by its consumers, unless one of them
	 * asks the server for data.
	 */
	public boolean isNoDataServerEvent(ServerEventType4FoodApp type) {
		// A type whose name lacks the _INITIALIZATION suffix always needs the server.
		if (!type.name().endsWith("_INITIALIZATION"))
			return false;
		// With no registered consumers, the event counts as answerable on the device.
		DataConsumer[] consumers = getDataConsumer4Event(type);
		if (consumers != null)
			for (DataConsumer consumer : consumers)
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
		// Read through the preferences, so a service process sees the value the main process
		// shipped in its Prefs.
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
	public UserCredentials getReportCredentials() {
		return reportCredentials;
	}

	public void setReportCredentials(UserCredentials reportCredentials) {
		this.reportCredentials = reportCredentials;
	}

	/** The screen is large enough for the tablet layouts. */
	public boolean canWST7TabletMode(Context context) {
		// The smallest width ignores orientation, so a 600 dp device qualifies whether it is held
		// upright or sideways.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public boolean isWST7TabletMode(Context context) {
		return wst7TabletMode && canWST7TabletMode(context);
	}

	/** Tablet mode for a screen whose longer side has this many pixels. */
	public boolean isWST7TabletMode(int maxScreenCoord) {
		// The threshold is 960 dp converted to pixels. At density 2 it is 1920 px, so a long side
		// of 2048 px qualifies and one of 1280 px does not.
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
		// Removing the key makes the next read fall back to its default, which triggers a new
		// measurement.
		removePref("i.foodapp.swipeable.button.width");
	}

	public ListModel<AppInstance> getAppInstanceSearchModel() {
		return appInstanceSearchModel;
	}

	/**
	 * Each model is created once and lives as long as this object; every getter returns the same
	 * instance, so callers share its contents.
	 */
	private final ArticleListModel articleListModel = new ArticleListModel();
	private final ABOSearchModel aboSearchModel = new ABOSearchModel();
	private final BSPHistoryModel bspHistoryModel = new BSPHistoryModel();
	private final BSPListModel bspSearchModel = new BSPListModel();
	private final BSTSearchModel bstSearchModel = new BSTSearchModel();
	private final EKL0SearchModel ekl0SearchModel = new EKL0SearchModel();
	private final ListModel<EKL> eklSearchModel = new ListModel<EKL>();
	private final EntityListModel<EKP> ekp0SearchModel = new EntityListModel<EKP>();
	private final EKPSearchModel ekpSearchModel = new EKPSearchModel();
	private final ELLSearchModel ellSearchModel = new ELLSearchModel();
	private final EspCache espSearchModel = new EspCache();
	private final PlbSearchModel plbSearchModel = new PlbSearchModel();
	private final PrdCollectionModel prdSearchModel = new PrdCollectionModel();
	private final PendingRowSet wstSearchModel = new PendingRowSet();
	private final ListModel<WGR> wgrSearchModel = new ListModel<WGR>();
	private final WST4WGRSearchModel wst4wgrSearchModel = new WST4WGRSearchModel();

	/** The basket whose positions the BSP model holds, the own list shown as EKP0, the shopping list shown as EKP, and the supplier of the shopping lists; null while none. */
	private volatile BST bst4bsp;
	private volatile EKL ekl04ekp0, ekl4ekp;
	private volatile LIF ell4ekl;

	/** The articles the detail screens page through. */
	public ArticleListModel getArticleListModel() {
		return articleListModel;
	}

	public ABOSearchModel getABOSearchModel() {
		return aboSearchModel;
	}

	public BSPHistoryModel getBSPHistoryModel() {
		return bspHistoryModel;
	}

	public BSPListModel getBSPSearchModel() {
		return bspSearchModel;
	}

	public BSTSearchModel getBSTSearchModel() {
		return bstSearchModel;
	}

	public EKL0SearchModel getEKL0SearchModel() {
		return ekl0SearchModel;
	}

	/** The shopping lists of the selected supplier. */
	public ListModel<EKL> getEKLSearchModel() {
		return eklSearchModel;
	}

	/** The entries of the own list EKL04EKP0. */
	public EntityListModel<EKP> getEKP0SearchModel() {
		return ekp0SearchModel;
	}

	/** The entries of the shopping list EKL4EKP. */
	public EKPSearchModel getEKPSearchModel() {
		return ekpSearchModel;
	}

	public ELLSearchModel getELLSearchModel() {
		return ellSearchModel;
	}

	public EspCache getESPSearchModel() {
		return espSearchModel;
	}

	public PlbSearchModel getPLBSearchModel() {
		return plbSearchModel;
	}

	public PrdCollectionModel getPRDSearchModel() {
		return prdSearchModel;
	}

	/** The last answer of the article search. */
	public PendingRowSet getWSTSearchModel() {
		return wstSearchModel;
	}

	/** The goods groups of the selected assortment. */
	public ListModel<WGR> getWGRSearchModel() {
		return wgrSearchModel;
	}

	public WST4WGRSearchModel getWST4WGRSearchModel() {
		return wst4wgrSearchModel;
	}

	public BST getBST4BSPSearchModel() {
		return bst4bsp;
	}

	public void setBST4BSPSearchModel(BST bst) {
		bst4bsp = bst;
	}

	public EKL getEKL04EKP0SearchModel() {
		return ekl04ekp0;
	}

	public void setEKL04EKP0SearchModel(EKL ekl) {
		ekl04ekp0 = ekl;
	}

	public EKL getEKL4EKPSearchModel() {
		return ekl4ekp;
	}

	public void setEKL4EKPSearchModel(EKL ekl) {
		ekl4ekp = ekl;
	}

	public LIF getELL4EKLSearchModel() {
		return ell4ekl;
	}

	public void setELL4EKLSearchModel(LIF lif) {
		ell4ekl = lif;
	}

	/**
	 * Puts the entries of the list that the filter (when given) accepts into the article list,
	 * after its entries unless clear, and selects the given entry (unless null and not clear).
	 */
	public void fillArticleList(EntityListModel source, ArticleItem selected,
			boolean clear, ArticleListFilter filter) {
		// Entries are collected into a new list and handed over in one setItems call.
		List<ArticleItem> items = new ArrayList<ArticleItem>();
		if (!clear) {
			items.addAll(articleListModel.getList());
		}
		// The source list is locked while it is read, so other code that locks it cannot change it
		// mid-loop.
		synchronized (source.getList()) {
			for (Object item : source.getList()) {
				// Every entry is cast to ArticleItem, so the source must hold only ArticleItems.
				if (filter == null || filter.accept((ArticleItem) item)) {
					items.add((ArticleItem) item);
				}
			}
		}
		articleListModel.setItems(items);
		// With clear set, a null selection clears the selection; when appending, a null selection
		// leaves the current one as it was.
		if (clear || selected != null) {
			articleListModel.setSelected(selected);
		}
	}

	/** Fills the edit list with copies of the list's beans that record their changes. */
	public void transferListElements(ListModel from, ListModel to,
			ListTransferListener listener) {
		List copies = new ArrayList();
		synchronized (from.getList()) {
			for (Object bean : from.getList()) {
				// Each bean is replaced by the result of its cloneBean call, and change detection
				// starts on that result before it joins the list.
				BeanBase copy = (BeanBase) ((BeanBase) bean).cloneBean();
				copy.startDetectChanges();
				copies.add(copy);
			}
		}
		to.setItems(copies);
		if (listener != null) {
			// The listener is told only after the target model already holds the new items.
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

	/**
	 * Values of consumerMode; 0, pure mobile, is also what it holds before any enable call.
	 */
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
		// kind indexes the stamp array directly, so only 0 to 2 belong here; slot 3 is set by
		// markABOLoaded, and any kind above 3 or below 0 throws ArrayIndexOutOfBoundsException.
		dashboardLoadStmps[kind] = System.currentTimeMillis();
	}

	/** Notes that the ABOs were just loaded with the filter mode. */
	public void markABOLoaded(int mode) {
		aboLoadedMode = mode;
		// Slot 3 records the ABO load time, next to the filter mode.
		dashboardLoadStmps[3] = System.currentTimeMillis();
	}

	private boolean isStale(int kind) {
		// A kind loaded at time t becomes stale once the clock passes t + 300000 ms; a kind never
		// loaded keeps stamp 0 and is always stale.
		return dashboardLoadStmps[kind] + DASHBOARD_DATA_MAX_AGE < System.currentTimeMillis();
	}

	/** The server knows no supplier, customer number and list for the shopping lists yet. */
	public boolean isEKLSelectOnServerRequired() {
		// A select on the server is needed unless there is both a selected shopping list and a
		// supplier.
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
		LIF lif = getELLSearchModel().getSelected();
		// A supplier without a currently selected customer number counts as unknown too.
		return lif == null || lif.getCurrentlySelectedLKD() == null;
	}

	public boolean isUpdatedABOSelectOnServerRequired() {
		// A select is required when the ABOs last loaded were not the updated set (mode 0 or -1)
		// or were loaded more than five minutes ago.
		return aboLoadedMode != 1 || isStale(3);
	}

	public boolean isWatchedABOSelectOnServerRequired() {
		// The watched set needs mode 0; mode 1 or -1, or a load older than five minutes, means a
		// new select.
		return aboLoadedMode != 0 || isStale(3);
	}

	private static String historyKey(LIF lif, LKD lkd, String type) {
		// With supplier id 1E+2, type "ekl" and no customer number, the key is
		// "i.foodapp.history.ekl.100." with a trailing dot; toPlainString keeps the exponent out.
		return "i.foodapp.history." + type + "." + lif.id.toPlainString() + "." + (lkd != null ? lkd.lfkNr : "");
	}

	/** The shopping list last used with the supplier and customer number. */
	public HistoryItem getEKLHistoryItem(LIF lif, LKD lkd, String type) {
		String id = getPrefString(historyKey(lif, lkd, type), null);
		// The stored text is parsed with new BigDecimal, which throws NumberFormatException if it
		// is no number; putHistoryItem stores ids with toPlainString.
		return new HistoryItem(id != null ? new BigDecimal(id) : null);
	}

	/** The assortment last used with the supplier and customer number. */
	public HistoryItem getLSTHistoryItem(LIF lif, LKD lkd, String type) {
		// Uses the same key scheme, so entries are told apart only by the type passed in.
		return getEKLHistoryItem(lif, lkd, type);
	}

	public void putHistoryItem(LIF lif, LKD lkd, String type, BigDecimal id) {
		// Nothing is written without a supplier or an id, so the earlier entry stays in place.
		if (lif != null && id != null) {
			putPrefString(historyKey(lif, lkd, type), id.toPlainString());
		}
	}

	/** Guests have no customer numbers, so baskets and shopping lists are for logged-in users only. */
	public boolean isBasketsEnabled() {
		// A missing preference defaults to "false", which means baskets are enabled.
		return !"true".equals(getPrefString("i.foodapp.login.guest.access", "false"));
	}

	public boolean isShoppingListEnabled() {
		return isBasketsEnabled();
	}

	/** The catalogue works in tablet mode only. */
	public boolean isWST4WGRDetailsEnabled(Context context) {
		// Needs both a non-guest login and tablet mode, so a guest never gets catalogue details.
		return isBasketsEnabled() && isWST7TabletMode(context);
	}

	/** A screen without help identifier has no help pane, so it counts as shown. */
	public boolean isHelpScreenShown(HelpIdentifier id) {
		// The flag is stored as a long, and any non-zero value counts as shown; the key uses the
		// enum constant's name.
		return id == null || getPrefLong("i.foodapp.help.shown." + id.name(), 0) != 0;
	}

	public void setHelpScreenShown(boolean shown, HelpIdentifier id) {
		if (id != null) {
			// Writing false stores 0 rather than removing the key, which reads the same as never
			// shown.
			putPrefLong("i.foodapp.help.shown." + id.name(), shown ? 1 : 0);
		}
	}

	/**
	 * Both statistics start as the identity markers, so a caller can compare against
	 * CacheFileNames to tell that nothing has arrived yet.
	 */
	private EKSStatistics eksStatistics = CacheFileNames.emptyEksStatistics;

	private ABOStatistics aboStatistics = CacheFileNames.emptyAboStatistics;

	/** Stamps of the EKS (0) and ABO (1) statistics last seen in this process; 0 for none. */
	private final long[] statisticsStmps = new long[2];

	private String reportCopyRight;

	public EKSStatistics getEKSStatistics() {
		return eksStatistics;
	}

	public void setEKSStatistics(EKSStatistics statistics) {
		eksStatistics = statistics;
	}

	public ABOStatistics getABOStatistics() {
		return aboStatistics;
	}

	public void setABOStatistics(ABOStatistics statistics) {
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
			// With factor 1 the limit is 12 h: a stamp from 13 h ago gives true, and one from 11 h
			// ago gives false unless refreshRequired is set. Factor 2 doubles the limit to 24 h. A
			// stamp of 0 is always due.
			return refreshRequired || statisticsStmps[kind] + 43200000L * getPrefLong("foodapp.monitor.refresh.factor", 1)
					< System.currentTimeMillis();
		}
	}

	public boolean isRefreshEKSStatisticsRequired(boolean refreshRequired, EKSStatistics statistics) {
		// A null argument leaves the stored stamp as it is, because given is false; the empty
		// marker stores 0, which makes a refresh due.
		return isRefreshStatisticsRequired(0, refreshRequired, statistics == null
				|| statistics == CacheFileNames.emptyEksStatistics ? 0L : statistics.getBeanStmp(), statistics != null);
	}

	public boolean isRefreshABOStatisticsRequired(boolean refreshRequired, ABOStatistics statistics) {
		// Same rule as for the EKS statistics, kept in slot 1.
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
	public Prefs getApplicationPrefs() {
		return prefs;
	}

	/** Registers this process's receiver of the EKS statistics the monitor's refreshes bring. */
	public void initEKSStatisticsHandling(EKSStatisticsListener listener) {
		// Each call registers a new receiver with the app; nothing in this class unregisters it.
		app.registerReceiver(new EKSStatisticsServiceBroadcastReceiver(app, listener, false),
				new IntentFilter("report.service.result.msg.query.eks.statistics.from.monitor"));
	}

	/** Registers this process's receiver of the ABO statistics the monitor's refreshes bring. */
	public void initABOStatisticsHandling(ABOStatisticsListener listener) {
		app.registerReceiver(new ABOStatisticsServiceBroadcastReceiver(app, listener, false),
				new IntentFilter("report.service.result.msg.query.abo.statistics.from.monitor"));
	}

	/** Registers the receiver that hands the customer numbers the screens fetch to this process's suppliers. */
	public void initLKDRefreshHandling(LKDListener listener) {
		IntentFilter filter = new IntentFilter();
		// One filter covers the three result actions, which share the fetch prefix.
		for (String from : new String[] { "search", "results", "ekp0.results" })
			filter.addAction("report.service.result.msg.lif.fetch.lkd.list.from." + from);
		app.registerReceiver(new LKDServiceBroadcastReceiver(app, listener, null), filter);
	}

	/** The statistics of the local product database, sent to the server with the environment. */
	public String getPRDXDBStatisticsStatusMsg() {
		// Kept in the preferences, so a service process sees the value that was shipped in the
		// Prefs.
		return getPrefString("i.foodapp.prdx.db.statistics.msg", null);
	}

	public void setPRDXDBStatisticsStatusMsg(String msg) {
		putPrefString("i.foodapp.prdx.db.statistics.msg", msg);
	}

	/** Whether the group detail list's rows no longer show how they open by a swipe to the left. */
	public boolean isWST4WGRSwipeLeftHasBeenAnimated() {
		// Stored as 1 or 0; a missing key reads as 0, which means not animated yet.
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
		// The two consumers differ only in the flag given to ListRefreshConsumer; the first
		// handles change and resume events, the second only EKL0_REFRESH.
		registerServerEventConsumer(new ListRefreshConsumer(app, false), new ServerEventType[] {
				ServerEventType4FoodApp.EKL0_DML, ServerEventType4FoodApp.EKP0_DML,
				ServerEventType4FoodApp.ACTIVITY_EKL0RESULT_RESUME, ServerEventType4FoodApp.ACTIVITY_EKP0RESULT_RESUME });
		registerServerEventConsumer(new ListRefreshConsumer(app, true),
				new ServerEventType[] { ServerEventType4FoodApp.EKL0_REFRESH });
	}

	/**
	 * Tells whether the server still holds the selection of the updated (ABO state) or watched
	 * products; with neither, the dashboard loads the ABOs again before it shows them.
	 */
	public void setABOSelectedOnServerYet(boolean updated, boolean watched) {
		// Updated wins over watched: (true, any) gives mode 1, (false, true) gives 0, and (false,
		// false) gives -1, which makes both ABO select checks true. Every call also restamps the
		// ABO load time.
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
	public void registerServerEventConsumer(ServerEventConsumer consumer,
			ServerEventType[] eventTypes) {
		// The consumer learns its event types before it is registered, so it already knows them
		// when the first event arrives.
		consumer.setEventTypes(eventTypes);
		// The cast selects the base class's DataConsumer overload; without it the call would
		// resolve back to this method and recurse.
		registerServerEventConsumer((DataConsumer) consumer, eventTypes);
	}
}
