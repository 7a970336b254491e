/*
 * Shows the articles of the EKL held in the presentation model and lets the user open their
 * details or edit the list, using one fragment container that switches between an EmptyFragment
 * and an EditListFragment. Selecting an item starts several prefetch services and then opens
 * WST7DetailActivity, through a transaction on phones or directly in tablet mode. startEdit fills
 * editList from the EKP0 search model. doSave turns the rows in removeList and the changed rows in
 * editList into a string table with a header row and sends it in one server request. The
 * resultsShown flag records whether the edit fragment is showing, and it also controls which
 * sliding-menu entries buildMenuItems offers.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.RowFlags;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.consumers.DmlEventConsumer;
import com.biz.selly.cloud.fragments.EditListFragment;
import com.biz.selly.cloud.fragments.EditListModelProvider;
import com.biz.selly.cloud.fragments.EmptyFragment;
import com.biz.selly.cloud.fragments.RemoveListModelProvider;
import com.biz.selly.cloud.models.EntityListModel;
import com.biz.selly.cloud.models.ListModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.transactions.ArticleDetailTransaction;
import com.biz.selly.cloud.transactions.EKL0AddArticleTransaction;
import com.biz.selly.cloud.transactions.EKL04WST7ViewDetailsTransaction;
import com.biz.selly.cloud.transactions.EKLTransaction;
import com.biz.selly.cloud.transactions.EKP0UpdatesAction;
import com.biz.selly.cloud.transactions.TransactionType;
import com.biz.selly.cloud.transactions.WST7DetailTransaction;

import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EKP0ResultActivity extends DefaultServiceActivity implements
		EditListModelProvider, RemoveListModelProvider {

	/**
	 * The same array is passed when submitEklChanges registers dmlConsumer and when onDestroy
	 * removes it, so both calls cover exactly the same event types.
	 */
	static final ServerEventType[] dmlEventTypes;
	private static final ServerEventType[] selectedDetailsEventTypes;

	static {
		selectedDetailsEventTypes = new ServerEventType[] { ServerEventType4FoodApp.EKP0_SELECTED4WSTDETAILS };

		dmlEventTypes = new ServerEventType[] { ServerEventType4FoodApp.EKL0_DML };
	}

	/**
	 * Null until submitEklChanges first has changed rows to send; a non-null value means the
	 * consumer is registered and onDestroy must remove it.
	 */
	DmlEventConsumer dmlConsumer;

	/**
	 * True while the EditListFragment fills the result container; startEdit does nothing when it
	 * is set, stopEdit and doSave act only when it is set, and buildMenuItems offers no entries
	 * while it is true.
	 */
	boolean resultsShown;
	/**
	 * Taken once from the presentation model in onCreate0.
	 */
	EKL searchEkl;
	EKL currentEkl;

	/**
	 * Filled by startEdit from the EKP0 search model; doSave sends only the entries whose row flag
	 * reports a change.
	 */
	EntityListModel editList;
	/**
	 * Every EKP in this list that doSave sends goes out with DML flag 3.
	 */
	EntityListModel removeList;

	/**
	 * Created once in setupSlidingMenue and then refilled in place by buildMenuItems, so the
	 * adapter keeps the same backing list; startEdit and leaveEditMode assume setupSlidingMenue
	 * has already run.
	 */
	List slidingMenuItems;
	ArrayAdapter slidingMenuAdapter;

	/**
	 * Both list models exist from construction, so getEditListModel and getRemoveListModel never
	 * return null.
	 */
	public EKP0ResultActivity() {
		super();

		editList = new EntityListModel();
		removeList = new EntityListModel();
	}

	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_important_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_important_dark_bg;
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		super.onCreate0(savedInstanceState);

		setContentView(R.layout.drawer_activity_ekp0_result);

		getIntent();
		EmptyFragment emptyFragment = new EmptyFragment();

		// The title comes from the current transaction if there is one; otherwise the browse title
		// is set only when the intent has no "activity.custom.title" extra.
		ActivityTransaction curTrans = getCurrentTransaction();
		if (curTrans != null)
			setTitle(curTrans.getTitle());
		else if (getIntent().getStringExtra("activity.custom.title") == null)
			setTitle(R.string.title_activity_ekp0_result_browse);

		resultsShown = false;
		searchEkl = ((FoodApp) app)
				.getPresentationModel().getEKL04EKP0SearchModel();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The initial placeholder goes in with add; leaveEditMode and startEdit later use replace
		// on the same container id.
		ft.add(R.id.ekp0_result_fragment, emptyFragment).commit();
	}

	final private void stopEdit() {
		if (resultsShown)
			leaveEditMode();
	}

	/**
	 * resultsShown is cleared before the menu is rebuilt, because buildMenuItems returns an empty
	 * list while the flag is still true.
	 */
	final void leaveEditMode() {
		EmptyFragment emptyFragment = new EmptyFragment();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.ekp0_result_fragment, emptyFragment);
		ft.commit();

		this.resultsShown = false;

		// rebuild the sliding menu
		buildMenuItems(slidingMenuItems);
		slidingMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(EKP ekp, int position) {
		EntityListModel ekpModel = ((FoodApp) app)
				.getPresentationModel().getEKP0SearchModel();

		// All five prefetches start before the EKL check below, so they run even when that check
		// returns early.
		prefetchPRDXService(ekp,
				"prdx.query.result.msg.prdx.fetch.wst7.details.from.ekp0.results",
				ekpModel, null);
		prefetchPLBService(ekp,
				"order.query.result.msg.plb.fetch.wst7.details.from.ekp0.results",
				ekpModel, null);

		prefetchLKDService(ekp,
				"report.service.result.msg.lif.fetch.lkd.list.from.ekp0.results",
				ekpModel, null);
		prefetchESPService(ekp,
				"report.service.result.msg.wst.fetch.esp.list.from.ekp0.results",
				ekpModel, null);
		prefetchABOService(ekp,
				"order.query.result.msg.prd.fetch.abo.list.from.ekp0.results",
				ekpModel, null);

		try {
			if (((FoodApp) app)
					.getPresentationModel().getEKL04EKP0SearchModel() == null) {
				return;
			}

			ActivityTransaction curTrans = getCurrentTransaction();
			// With no transaction, "{0}" in the string resource is replaced by the EKL name in
			// double quotes; for a name Weekly it becomes "Weekly", quotes included.
			String title = (curTrans != null) ? curTrans.getTitle()
					: getResources()
							.getString(R.string.ekp0_view_articles)
							.replace(
									"{0}",
									('"'
											+ ((FoodApp) app)
													.getPresentationModel()
													.getEKL04EKP0SearchModel()
													.getName() + '"'));

			// Phone layout: the article list is filled first. A transaction of type
			// EKL0_VIEW_UPDATED_WSTPRSES then opens WST7DetailActivity directly and returns; any
			// other case starts an ArticleDetailTransaction.
			if (!((FoodApp) app)
					.getPresentationModel().isWST7TabletMode(this)) {
				((FoodApp) app)
						.getPresentationModel()
						.fillArticleList(
								((FoodApp) app)
										.getPresentationModel()
										.getEKP0SearchModel(),
								ekp,
								true,
								new EKP0FillCallback(this));

				// updated prices open the detail view directly
				if (curTrans != null)
					switch ((TransactionType) curTrans.getType()) {
						case EKL0_VIEW_UPDATED_WSTPRSES:
							Intent intent = new Intent(this,
									WST7DetailActivity.class);
							intent.putExtra("activity.resume.refresh",
									false);
							startActivity(intent);
							return;
						default:
							break;
					}

				startTransaction(
						new ArticleDetailTransaction(
								((FoodApp) app)
										.getPresentationModel()
										.getEKL04EKP0SearchModel(), title, this
										.getClass()), WST7DetailActivity.class);
			} else {
				EntityListModel searchModel = ((FoodApp) app)
						.getPresentationModel().getEKP0SearchModel();
				// In tablet mode a null ekp falls back to the first item of the search model; if
				// the model is empty, ekp stays null and is passed to the transaction as it is.
				if (ekp == null)
					if (searchModel.size() > 0)
						ekp = (EKP) searchModel.getItem(0);
				WST7DetailTransaction wst7Trans = new WST7DetailTransaction(
						(FoodApp) app, ekp, this.getClass(),
						title, true, this);
				Intent intent = createTransaction(wst7Trans, WST7DetailActivity.class);
				intent.putExtra("activity.resume.refresh", false);
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure while building the title or starting the detail screen goes to the app's
			// exception handler instead of propagating.
			app.handleException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case R.id.action_ekp0_view_show_sliding_menue:
					onToggleSlidingMenue();
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			app.handleException(e);
			// The menu event is reported as handled even when it failed, so the superclass never
			// sees it.
			return true;
		}
	}

	@Override
	protected void onResume0() {
		super.onResume0();

		// Both statistics services are requested on every resume, not only the first time.
		fetchEKSStatisticsService("report.service.result.msg.query.eks.statistics.from.ekp0.results");
		fetchABOStatisticsService("report.service.result.msg.query.abo.statistics.from.ekp0.results");

		// now let's eventually show the rating dialog
		EKP0UpdatesAction trans = getUpdatesTransaction();
		// The flag is cleared before the dialog is shown, so each updates transaction triggers the
		// rating dialog at most once; the key and the count 15 are passed on unchanged.
		if ((trans != null) && trans.isShowRatingDlg()) {
			trans.setShowRatingDlg(false);
			showRatingDialogAndFinish("i.foodapp.ekp0.show.wstprse.count",
					15L, false);
		}

		if (isResumeRefresh())
			try {
				app.executeRequest(new ServerRequest(
						null,
						ServerEventType4FoodApp.ACTIVITY_EKP0RESULT_RESUME));
			} catch (Exception e) {
				app.handleException(e);
			}
	}

	@Override
	protected void onDestroy() {
		// The consumer is unregistered with the same event array it was registered with, before
		// the superclass teardown.
		if (dmlConsumer != null) {
			((FoodApp) app)
					.getPresentationModel()
					.removeServerEventConsumer(dmlConsumer, dmlEventTypes);
			dmlConsumer = null;
		}

		super.onDestroy();
	}

	public void doCancel(View source) {
		stopEdit();
	}

	/**
	 * Does nothing unless edit mode is active. Removed rows are collected first and edited rows
	 * second, and every row has the 16 columns in the order of the header that is inserted later.
	 */
	public void doSave(View source) {
		if (!resultsShown)
			return;

		Vector dml = new Vector();
		List ekpList = removeList.getList();
		EKP ekp;
		for (int i = 0; i < ekpList.size(); i++) {
			ekp = (EKP) ekpList.get(i);
			// Entries whose id equals BigDecimal.ZERO are never sent as deletes. BigDecimal.equals
			// also compares scale, so an id of 0.00 would not match here.
			if (BigDecimal.ZERO.equals(ekp.id))
				continue;
			WST wst = ekp.getWST();
			// When the EKP has no WST, the WST-derived columns are sent as "0"; the price goes
			// through double before it is written as a plain string.
			dml.add(new String[] {
					String.valueOf(3) /* DML flag */,
					ekp.id.toPlainString(), /* EKP_ID */
					ekp.eklId.toPlainString() /* EKL_ID */,
					(wst != null) ? wst.lifId.toPlainString() : "0" /* LIF_ID */,
					"0" /* ZLF_ID */,
					(wst != null) ? wst.id.toPlainString() : "0" /* WST_ID */,
					(wst != null) ? BigDecimal.valueOf(
							wst.prse.doubleValue()).toPlainString() : "0" /* WST_PRSE */,
					(wst != null) ? wst.wrgId.toPlainString() : "0" /* WRG_ID */,
					ekp.getBSTNr() /* WST_BSTNR */, ekp.getName() /* WST_NAME */,
					ekp.getPAKE() /* WST_PAKE */, ekp.getPAKI() /* WST_PAKI */,
					(wst != null) ? wst.vlsId.toPlainString() : "0" /* VLS_ID */,
					(wst != null) ? wst.vstId.toPlainString() : "0" /* VST_ID */,
					ekp.getPrdIdStr() /* PRD_ID */, String.valueOf(ekp.getSort()) /* SORT */});
		}
		ekpList = editList.getList();
		for (int i = 0; i < ekpList.size(); i++) {
			ekp = (EKP) ekpList.get(i);
			// Only flagged rows are sent. A DML flag of -1 skips the row, and EKP_ID is filled
			// only for flag 1 and is null for every other flag.
			if (!RowFlags.isRowChanged(ekp.getRowflag()))
				continue;
			int dmlFlag = RowFlags.getDmlInt(ekp.getRowflag());
			if (dmlFlag == -1)
				continue;
			WST wst = ekp.getWST();
			dml.add(new String[] {
					String.valueOf(dmlFlag) /* DML flag */,
					(dmlFlag == 1) ? ekp.id.toPlainString() : null, /* EKP_ID */
					ekp.eklId.toPlainString() /* EKL_ID */,
					(wst != null) ? wst.lifId.toPlainString() : "0" /* LIF_ID */,
					"0" /* ZLF_ID */,
					(wst != null) ? wst.id.toPlainString() : "0" /* WST_ID */,
					(wst != null) ? BigDecimal.valueOf(
							wst.prse.doubleValue()).toPlainString() : "0" /* WST_PRSE */,
					(wst != null) ? wst.wrgId.toPlainString() : "0" /* WRG_ID */,
					ekp.getBSTNr() /* WST_BSTNR */, ekp.getName() /* WST_NAME */,
					ekp.getPAKE() /* WST_PAKE */, ekp.getPAKI() /* WST_PAKI */,
					(wst != null) ? wst.vlsId.toPlainString() : "0" /* VLS_ID */,
					(wst != null) ? wst.vstId.toPlainString() : "0" /* VST_ID */,
					ekp.getPrdIdStr() /* PRD_ID */, String.valueOf(ekp.getSort()) /* SORT */});
		}

		// if nothing, exit silently
		if (dml.size() <= 0) {
			// With nothing to send, edit mode ends without any server request.
			stopEdit();
			return;
		}

		// column header row
		dml.insertElementAt(new String[] { "DML_FLAG" /* DML flag */,
				"EKP_ID" /* EKP_ID */, "EKL_ID" /* EKL_ID */,
				"LIF_ID" /* LIF_ID */, "ZLF_ID" /* ZLF_ID */,
				"WST_ID" /* WST_ID */, "WST_PRSE" /* WST_PRSE */,
				"WRG_ID" /* WRG_ID */, "WST_BSTNR" /* WST_BSTNR */,
				"WST_NAME" /* WST_NAME */, "WST_PAKE" /* WST_PAKE */,
				"WST_PAKI" /* WST_PAKI */, "VLS_ID" /* VLS_ID */,
				"VST_ID" /* VST_ID */, "PRD_ID" /* PRD_ID */, "SORT" /* SORT */},
				0);

		// One request carries the mode toggle, the EKL id to select and the DML table, in that
		// order; edit mode ends at once without waiting for the EKP0_DML result.
		app
				.executeRequest(
				new ServerRequest(
				new Property[] {
					new Property("ENVIRONMENT",
					"TOGGLE_EKLMODE_MOBILE",
					"MODE_EKL0_SELLYMOBILE"),
					new Property("EKL", "SET_EKL_BY_ID",
					((FoodApp) app)
					.getPresentationModel()
					.getEKL04EKP0SearchModel().id),
					new Property("EKL",
					"EKP0_DML", dml
					.toArray(new String[][] { new String[0] })) },
					ServerEventType4FoodApp.EKP0_DML));

		stopEdit();
	}

	public void doBSPMeDialog(View source) {
		// The EKP comes from the clicked view's tag; if no preferred LKD is found for selector 1,
		// no dialog opens.
		EKP ekp = (EKP) source.getTag(R.id.ekpAdd2BasketBean);
		LKD lkd = findPreferredLKD4LIF(ekp, 1);
		if (lkd == null)
			return;
		// The initial quantity comes from the BSP history entry for this WST when one exists,
		// otherwise from the EKP's own ME.
		BSPHistory bsp = ((FoodApp) app)
				.getPresentationModel().getBSPHistoryModel().getItem(
				new BSPHistory(ekp.getWST(), 0));
		(new BSPMeDialog(this, this, ekp,
				(bsp != null) ? bsp.getME().intValue() : ekp
						.getME().intValue(), ekp.getWST(), ((FoodApp) app)
						.getPresentationModel().getEKP0SearchModel(), lkd)).show();
	}

	public void doLKDSelectDialog(View source) {
		EKP ekp = (EKP) source.getTag(R.id.ekpAdd2BasketBean);
		// Same lookup as doBSPMeDialog but with selector 2; a null LKD means no dialog opens.
		LKD lkd = findPreferredLKD4LIF(ekp, 2);
		if (lkd == null)
			return;
		new LkdSelectDialog(this, (FoodApp) app,
				this, ekp.getWST().getLIF(), lkd, ekp);
	}

	@Override
	public EntityListModel getEditListModel() {
		return editList;
	}

	@Override
	public EntityListModel getRemoveListModel() {
		return removeList;
	}

	@Override
	public EKL04WST7ViewDetailsTransaction getCurrentEKL04WST7ViewDetailsTransaction() {
		// Returns the current transaction only when it is an EKL04WST7ViewDetailsTransaction; in
		// every other case, including no transaction, it returns null.
		EKLTransaction trans = null;
		ActivityTransaction cur = getCurrentTransaction();
		if ((cur != null) && (cur instanceof EKLTransaction))
			trans = (EKLTransaction) cur;
		if (trans == null)
			return null;
		if (trans instanceof EKL04WST7ViewDetailsTransaction)
			return (EKL04WST7ViewDetailsTransaction) trans;
		return null;
	}

	@Override
	protected void setupSlidingMenue() {
		super.setupSlidingMenue();

		ListView drawerList = (ListView) findViewById(R.id.ekp0_result_sliding_menue_items);
		// buildMenuItems(null) creates the list; later rebuilds pass this same instance so the
		// adapter sees the changes.
		slidingMenuItems = buildMenuItems(null);
		slidingMenuAdapter = new SlidingMenuAdapter(this, this,
				slidingMenuItems);
		drawerList.setAdapter(slidingMenuAdapter);
		drawerList.setOnItemClickListener(new SlidingMenuItemClickListener(
				this));
	}

	/**
	 * Clears and refills the given list, or a new one when null. It stays empty when there is no
	 * EKL, in edit mode, or during an updates transaction. Otherwise entry 1 (add by search)
	 * appears only outside a details-history transaction, and entries 4 and 16 only when the
	 * search model has items; a non-empty browse list without history therefore gets three
	 * entries.
	 */
	private List buildMenuItems(List list) {
		if (list == null)
			list = new ArrayList();
		list.clear();
		EKL currentEkl = ((FoodApp) app)
				.getPresentationModel().getEKL04EKP0SearchModel();
		EKP0UpdatesAction updatesActivity = getUpdatesTransaction();
		EKL04WST7ViewDetailsTransaction historyActivity = getCurrentEKL04WST7ViewDetailsTransaction();

		if ((currentEkl == null) || resultsShown || (updatesActivity != null))
			return list;

		if (historyActivity == null)
			list.add(new SlidingMenuItem(this,
					R.string.ekp0result_add_article_by_search,
					1));
		if (!((FoodApp) app)
				.getPresentationModel().getEKP0SearchModel().isEmpty()) {
			list.add(new SlidingMenuItem(this,
					R.string.ekp0result_action_startedit,
					4));
			list.add(new SlidingMenuItem(this,
					R.string.ekl0result_action_startnew,
					16));
		}

		return list;
	}

	/**
	 * The cast assumes any transaction of type EKL0_VIEW_UPDATED_WSTPRSES is an EKP0UpdatesAction.
	 */
	private EKP0UpdatesAction getUpdatesTransaction() {
		ActivityTransaction trans = getCurrentTransaction();

		if (trans != null)
			switch ((TransactionType) trans.getType()) {
				case EKL0_VIEW_UPDATED_WSTPRSES:
					return (EKP0UpdatesAction) trans;
				default:
					break;
			}

		return null;
	}

	// sends the changed rows of the given EKL list to the server
	static void submitEklChanges(EKP0ResultActivity activity, ListModel eklList) {
		// Each row holds the DML flag, an id only for flag 1, the name and the sort value. Rows
		// that are unchanged or have flag -1 are skipped, and an empty result sends nothing.
		Vector dml = new Vector();
		for (EKL ekl : (Iterable<EKL>) eklList.getList()) {
			if (!RowFlags.isRowChanged(ekl.getRowflag()))
				continue;
			int dmlFlag = RowFlags.getDmlInt(ekl.getRowflag());
			if (dmlFlag == -1)
				continue;
			dml.add(new String[] { String.valueOf(dmlFlag),
					(dmlFlag == 1) ? ekl.id.toPlainString() : null,
					ekl.getName(), String.valueOf(ekl.getSort()) });
		}

		if (dml.size() <= 0)
			return;

		dml.insertElementAt(new String[] { "DML", "ID", "NAME", "SORT" }, 0);

		// The consumer is created and registered only once per activity; later calls reuse it
		// until onDestroy removes it.
		if (activity.dmlConsumer == null) {
			activity.dmlConsumer = new DmlEventConsumer(
					(FoodApp) activity.app, new EklDmlCallback(activity));
			((FoodApp) activity.app)
					.getPresentationModel()
					.registerServerEventConsumer(activity.dmlConsumer, dmlEventTypes);
		}

		activity.app
				.executeRequest(
				new ServerRequest(
				new Property[] {
					new Property("ENVIRONMENT",
					"TOGGLE_EKLMODE_MOBILE",
					"MODE_EKL0_SELLYMOBILE"),
					new Property("EKL", "EKL0_DML", dml
					.toArray(new String[][] { new String[0] })),
					new Property("EKL", "SET_EKL_BY_POS", new int[1]) },
					ServerEventType4FoodApp.EKL0_DML));
	}

	// true if no other EKL in the list carries the given name
	static boolean isEklNameUnique(ListModel eklList, String name, EKL ekl) {
		// Uses reference comparison, so the EKL being renamed does not clash with itself; an empty
		// list always gives true, and a null name throws.
		for (EKL other : (Iterable<EKL>) eklList.getList()) {
			if (other != ekl && name.equals(other.getName()))
				return false;
		}
		return true;
	}

	static void addArticlesBySearch(EKP0ResultActivity activity) {
		try {
			// Nothing starts when no EKL is selected. The articles already in the search model are
			// handed to the transaction along with the quoted-name title.
			if (((FoodApp) activity.app)
					.getPresentationModel().getEKL04EKP0SearchModel() != null) {
				String title = activity.getResources()
						.getString(R.string.ekp0_search_and_add_articles)
						.replace(
								"{0}",
								"\""
										+ ((FoodApp) activity.app)
												.getPresentationModel()
												.getEKL04EKP0SearchModel()
												.getName() + "\"");
				EKL0AddArticleTransaction trans = new EKL0AddArticleTransaction(
						((FoodApp) activity.app)
								.getPresentationModel()
								.getEKL04EKP0SearchModel(), title,
						activity.getClass());
				trans.setExistingArticles(((FoodApp) activity.app)
						.getPresentationModel().getEKP0SearchModel().getList());
				activity.startTransaction(trans, WST7SearchActivity.class);
			}
		} catch (Exception e) {
			activity.app.handleException(e);
		}
	}

	static void startEdit(EKP0ResultActivity activity) {
		if (activity.resultsShown)
			return;

		// Both lists are cleared before the transfer, so entries left over from an earlier edit
		// session are not carried into the new one.
		activity.editList.clear();
		activity.removeList.clear();
		((FoodApp) activity.app).getPresentationModel()
				.transferListElements(
						((FoodApp) activity.app)
								.getPresentationModel().getEKP0SearchModel(),
						activity.editList, new EditListTransferCallback(activity));

		EditListFragment editFragment = new EditListFragment();

		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.ekp0_result_fragment, editFragment);
		ft.commit();

		// The flag is set before the menu is rebuilt, so the rebuild empties the sliding menu for
		// the rest of edit mode.
		activity.resultsShown = true;

		// rebuild the sliding menu
		activity.buildMenuItems(activity.slidingMenuItems);
		activity.slidingMenuAdapter.notifyDataSetChanged();
	}

	static void showEklDialog(EKP0ResultActivity activity) {
		// The activity is passed twice, once as the dialog's context and once as its second
		// constructor argument.
		new EklNameDialog(activity, activity).show();
	}
}
