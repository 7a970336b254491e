/*
 * Activity that lists EKL entries in a browse fragment and can switch to an edit-mode fragment,
 * where edits and removals are kept in two separate list models. Entering edit mode copies the
 * presentation model's EKL0 search model into the edit list. Saving turns the removed rows and the
 * changed rows into one string table and sends it to the server in a single request, then leaves
 * edit mode. Selecting an entry sends a set-by-id request whose event is consumed by a
 * DmlEventConsumer, which is registered once in onResume0 and removed in onDestroy. The sliding
 * menu is rebuilt in place whenever selectMode changes.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.RowFlags;
import com.biz.selly.cloud.consumers.DmlEventConsumer;
import com.biz.selly.cloud.fragments.BrowseFragment;
import com.biz.selly.cloud.fragments.EKL0ResultListener;
import com.biz.selly.cloud.fragments.EKLEditListener;
import com.biz.selly.cloud.fragments.EditModeFragment;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.EKL0SearchModel;
import com.biz.selly.cloud.transactions.EKL04WST7ViewDetailsTransaction;
import com.biz.selly.cloud.transactions.EKLTransaction;

import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EKL0ResultActivity extends DefaultServiceActivity
		implements EKLEditListener, EKL0ResultListener {

	/** 构造器. */
	public EKL0ResultActivity() {
		// Both models are created once here; startEditMode clears them instead of replacing them,
		// so getEditListModel and getRemoveListModel keep returning the same instances.
		editListModel = new EKL0SearchModel();
		removeListModel = new EKL0SearchModel();
	}
	/**
	 * The one event the eklConsumer is registered and removed with; onItemSelected tags its
	 * request with it.
	 */
	private static final ServerEventType[] consumedEvents = {
		ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMEKL0RESULT
		};
	
	final void showNewListDialog() {
		new NewEKLDialog(this, this).show();
	}
	
	/**
	 * Removed rows come first and always get DML code 3; changed edit rows follow with their own
	 * code. Each row is {dml, id, name, sort}, so a removed entry with id 7, name "Fruit" and sort
	 * 2 becomes {"3","7","Fruit","2"}.
	 */
	final void saveEdits() {
		Vector<String[]> ekls = new Vector<String[]>();
		for (EKL removeItem : (Iterable<EKL>) removeListModel.getList()) {
			// Rows whose id equals BigDecimal.ZERO are skipped and never sent as removals.
			if (BigDecimal.ZERO.equals(removeItem.id))
				continue;
			ekls.add(new String[] {String.valueOf(3), removeItem.id.toPlainString(), removeItem.getName(), String.valueOf(removeItem.getSort())});
		}
		
		// Remembers the first row that is actually sent, so that row can be activated after the
		// save.
		EKL firstEditItem = null;
		for (EKL editItem : (Iterable<EKL>) editListModel.getList()) {
			if (RowFlags.isRowChanged(editItem.getRowflag())) {
				int iDml = RowFlags.getDmlInt(editItem.getRowflag());
				// A code of -1 from RowFlags means the change yields no DML row, so the row is
				// skipped entirely.
				if (iDml != -1) {
					if (firstEditItem == null)
						firstEditItem = editItem;
					// Only rows with code 1 carry their id; rows with any other code send a null
					// id column.
					ekls.add(new String[] {String.valueOf(iDml), iDml == 1 ? editItem.id.toPlainString() : null, editItem.getName(), String.valueOf(editItem.getSort())});
				}
			}
		}
		
		// When nothing was collected, no request is sent and the view just returns to browse mode.
		if (ekls.size() <= 0) {
			leaveEditMode();
			return;
		}
		
		// The header row is inserted only after the emptiness check, so a batch always has the
		// header plus at least one data row.
		ekls.insertElementAt(new String[] {"DML", "ID", "NAME", "SORT" }, 0);
	    
		// 激活第一个EKL
		Property setEKL = null;
		// Activates the first sent row by id when it has a non-zero id; otherwise activates by
		// position with an int array holding 0.
		if (firstEditItem != null && firstEditItem.id != null && !BigDecimal.ZERO.equals(firstEditItem.id)) {
			setEKL = new Property(
						"EKL",
						"SET_EKL_BY_ID",
						firstEditItem.id);
		} else 
			setEKL = new Property(
						"EKL",
						"SET_EKL_BY_POS",
						new int[1]);
		
		// Since ekls has at least two rows, toArray allocates a new String[][] of the vector's
		// size instead of using the one-element array. The properties are sent in this order: mode
		// toggle, DML table, then the EKL activation.
		app.executeRequest(new ServerRequest(
				new Property[] {
					new Property(
							"ENVIRONMENT",
							"TOGGLE_EKLMODE_MOBILE",
							"MODE_EKL0_SELLYMOBILE"),
					new Property(
							"EKL",
							"EKL0_DML",
							ekls.toArray(new String[][] {new String[0]})),
					setEKL,
				}, ServerEventType4FoodApp.EKL0_DML));
		
		// Edit mode is left right after the request is issued; it does not wait for the EKL0_DML
		// response.
		leaveEditMode();
	}

	/**
	 * Opens the EKP0 result screen with the given title and with resume refresh turned off; any
	 * exception goes to app.handleException.
	 */
	void showEKP0Results(String title) {
		try {
			Intent intent = new Intent(this, EKP0ResultActivity.class);
			intent.putExtra("activity.resume.refresh", false);
			intent.putExtra("activity.custom.title", title);
			startActivity(intent);
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/** Checks that no other EKL in the edit list (outside edit mode: the own lists) carries the name. */
	boolean isNameUnique(String name, EKL item) {
		// The check is case-sensitive and compares by identity, so the item being renamed never
		// clashes with itself. name must not be null, because name.equals is called on it.
		for (EKL editItem : (Iterable<EKL>) (selectMode ? editListModel : ((FoodApp) app)
				.getPresentationModel().getEKL0SearchModel()).getList()) {
			if (editItem != item && name.equals(editItem.getName()))
				return false;
		}
		return true;
	}

	public EKL04WST7ViewDetailsTransaction getCurrentEKL04WST7ViewDetailsTransaction() {
		ActivityTransaction at = getCurrentTransaction();
		// Returns null unless the current transaction is exactly an
		// EKL04WST7ViewDetailsTransaction.
		EKLTransaction t = (at != null) && (at instanceof EKLTransaction) ? (EKLTransaction) at : null;
		if (t == null)
			return null;
		return (t instanceof EKL04WST7ViewDetailsTransaction) ? (EKL04WST7ViewDetailsTransaction) t : null;
	}

	private void leaveEditMode() {
		// Returns early outside edit mode, so doCancel and saveEdits can call this even when no
		// edit fragment is shown.
		if (!selectMode)
			return;
		
		BrowseFragment browseFragment = new BrowseFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
        fragmentTransaction.replace(R.id.ekl0_result_fragment, browseFragment);
        fragmentTransaction.commit();

        // selectMode must be reset before the rebuild, because buildSlidingMenuItems reads it to
        // decide whether the start-edit entry appears.
        selectMode = false;
        // The list is refilled in place, so the adapter created in setupSlidingMenue sees the
        // change; setupSlidingMenue must have run first.
        buildSlidingMenuItems(slidingMenuItems);
        slidingMenuAdapter.notifyDataSetChanged();
	}

	void startEditMode() {
		if (selectMode)
			return;

		// Both lists are emptied first, so leftovers from an earlier edit session never reach
		// saveEdits.
		editListModel.clear();
		removeListModel.clear();
		((FoodApp) app).getPresentationModel().transferListElements(
				((FoodApp) app).getPresentationModel().getEKL0SearchModel(),
				editListModel, new EKL0TransferListener(this));

		EditModeFragment editModeFragment = new EditModeFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.ekl0_result_fragment, editModeFragment);
        fragmentTransaction.commit();

        // Returns early if already editing, so a second call does not overwrite pending edits with
        // a fresh copy.
        selectMode = true;
        buildSlidingMenuItems(slidingMenuItems);
        slidingMenuAdapter.notifyDataSetChanged();
	}
	
	public void doCancel(View view) {
		leaveEditMode();
	}

	@Override
	public void doEditEKL(EKL item) {
		// Opens the edit dialog for the tapped entry, passing its current name as the starting
		// text.
		new EditEKLDialog(this, this, item, item.getName()).show();
	}

	public void doSave(View view) {
		saveEdits();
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
	public EKL0SearchModel getEditListModel() {
		return editListModel;
	}

	@Override
	public EKL0SearchModel getRemoveListModel() {
		return removeListModel;
	}

	/**
	 * Refills the given list, or a new one if null. The start-new entry (id 2) is always added;
	 * the start-edit entry (id 1) is added only in browse mode, so edit mode shows a single item.
	 */
	private List buildSlidingMenuItems(List slidingMenuItems) {
		if (slidingMenuItems == null)
			slidingMenuItems = new ArrayList();
		
		slidingMenuItems.clear();
		
		slidingMenuItems.add(
				new SlidingMenuItem(this, R.string.ekl0result_action_startnew, 2));

		if (!selectMode) 
			slidingMenuItems.add(
					new SlidingMenuItem(this, R.string.ekl0result_action_startedit, 1));

		return slidingMenuItems;
	}
	
	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		super.onCreate0(savedInstanceState);
		setContentView(R.layout.drawer_activity_ekl0_result);

        getIntent();

        BrowseFragment browseFragment = new BrowseFragment();
        EKL04WST7ViewDetailsTransaction ekl04wst7ViewDetailsTransaction = getCurrentEKL04WST7ViewDetailsTransaction();
        if (ekl04wst7ViewDetailsTransaction != null) 
            setTitle(ekl04wst7ViewDetailsTransaction.getTitle());
        else
        	setTitle(R.string.title_activity_ekl0_result_browse);

        selectMode = false;
		// add is used instead of replace because the container is empty at creation time; later
		// mode switches use replace.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.ekl0_result_fragment, browseFragment)
				.commit();
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the same event array it was registered with, then nulls the field so a
		// later onResume0 would register again.
		if (eklConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(eklConsumer, consumedEvents);
			eklConsumer = null;
		}

		super.onDestroy();
	}

	@Override
	public void onItemSelected(EKL item, int type) {
		try {
			// Sends the mobile EKL0 mode toggle followed by activation of the chosen entry by id;
			// the response is handled by eklConsumer.
			app.executeRequest(new ServerRequest(
					new Property[] {
							// 激活设备配置
							new Property(
									"ENVIRONMENT",
									"TOGGLE_EKLMODE_MOBILE",
									"MODE_EKL0_SELLYMOBILE"),
	
							// 激活EKL
							new Property(
									"EKL",
									"SET_EKL_BY_ID",
									item.id)
					}, ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMEKL0RESULT));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for handled items and when an exception is caught; only the default branch
		// takes the superclass's answer.
		boolean returnVal = true;
		try {
			switch (item.getItemId()) {
				case R.id.action_new:
					hideSlidingMenue();
					showNewListDialog();
					break;
				case R.id.action_ekl0_view_show_sliding_menue:
					onToggleSlidingMenue();
					break;
				default:
					returnVal = super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			app.handleException(e);
		}
		
		return returnVal;
	}

	@Override
	protected void onResume0() {
		super.onResume0();

		// Registered only once per instance, even though onResume0 runs on every resume.
		if (eklConsumer == null) {
			eklConsumer = new DmlEventConsumer((FoodApp) app, new EKL0ConsumerCallback(this));
			((FoodApp) app).getPresentationModel().registerServerEventConsumer(
					eklConsumer, consumedEvents);
		}

		// 检索EKS的统计数据
		fetchEKSStatisticsService("report.service.result.msg.query.eks.statistics.from.ekl0.results");

		// 检索ABO的统计数据
		fetchABOStatisticsService("report.service.result.msg.query.abo.statistics.from.ekl0.results");

		// The resume event is sent with no properties, and only when the activity was started with
		// refresh enabled.
		if (isResumeRefresh()) 
			try {
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_EKL0RESULT_RESUME));
			} catch (Exception e) {
				app.handleException(e);
			}
	}

	@Override
	protected void setupSlidingMenue() {
		super.setupSlidingMenue();

		ListView slidingMenuView = (ListView) findViewById(R.id.ekl0_result_sliding_menue_items);
		
		// Set the adapter for the list view
		slidingMenuItems = buildSlidingMenuItems(null);
		slidingMenuAdapter = new SlidingMenuAdapter(this, this, slidingMenuItems);
		slidingMenuView.setAdapter(slidingMenuAdapter);
		
		// Set the list's click listener
		slidingMenuView.setOnItemClickListener(new EKL0MenuClickListener(this));
	}
	
	/**
	 * True while the EditModeFragment is shown; it controls the menu contents and which list
	 * isNameUnique checks.
	 */
	boolean selectMode;
	
	private DmlEventConsumer eklConsumer;
	
	ArrayAdapter slidingMenuAdapter;
	List slidingMenuItems;
	
	EKL0SearchModel editListModel;
	EKL0SearchModel removeListModel;
}
