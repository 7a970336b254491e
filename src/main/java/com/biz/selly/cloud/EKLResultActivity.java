/*
 * Activity that shows the EKL list fragment and lets the user choose an ELL (a LIF) and an LKD
 * through chooser dialogs opened from the sliding menu. Each selection method replaces its event
 * consumer, registering a fresh one before sending its request, so only one consumer per kind is
 * registered at a time. The sliding menu offers an ELL choice only when more than one ELL is
 * loaded, and an LKD choice only when the current ELL has more than one LKD. Choosing an EKL for
 * EKP sends a set-by-id request handled by SelectConsumer, which onResume0 registers; onDestroy
 * removes all three consumers.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.consumers.ELLEventConsumer;
import com.biz.selly.cloud.consumers.LKDEventConsumer;
import com.biz.selly.cloud.fragments.EKPSelectionListener;
import com.biz.selly.cloud.fragments.EKLListFragment;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.EKPSearchModel;
import com.biz.selly.cloud.models.ELLSearchModel;

import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;

public class EKLResultActivity extends DefaultDrawerActivity implements EKPSelectionListener {

	/**
	 * The event onItemSelected4EKP sends, which selectConsumer is registered for.
	 */
	private static final ServerEventType[] selectEvents = { ServerEventType4FoodApp.EKL_SELECTED4EKP };
	private SelectConsumer selectConsumer;

	/**
	 * Adds nothing when getELL4EKLSearchModel returns null. Example: three ELLs loaded and a
	 * current ELL with one LKD gives only the ELL entry (id 1).
	 */
	private List buildSlidingMenuItems(List slidingMenuItems) {
		if (slidingMenuItems == null)
			slidingMenuItems = new ArrayList();
		
		slidingMenuItems.clear();
		
		boolean selectLKDVisible = false;
		boolean selectELLVisible = false;
		
		LIF ellByEKL = ((FoodApp) app).getPresentationModel().getELL4EKLSearchModel();
		if (ellByEKL != null) {
			LKD[] lkdByEKL = ellByEKL.getLKDs();
			// 找到了多个LKD
			selectLKDVisible = lkdByEKL != null && lkdByEKL.length > 1;
		
			ELLSearchModel ellByEKP = ((FoodApp) app).getPresentationModel().getELLSearchModel();
			selectELLVisible = ellByEKP.size() > 1;
		
			if (selectELLVisible) 
				slidingMenuItems.add(
						new SlidingMenuItem(this, R.string.lif_select_ell, 1));
		
			if (selectLKDVisible)
				slidingMenuItems.add(
						new SlidingMenuItem(this, R.string.lif_select_lkd, 2));
		}

		return slidingMenuItems;
	}
	
	ELLEventConsumer ellConsumer;
	/** 当前生效的LKD事件消费者. */
	LKDEventConsumer lkdConsumer;

	/**
	 * Both variants are listed because selectELL sends one or the other depending on whether the
	 * ELL list was empty.
	 */
	final static ServerEventType[] ellEvents = { ServerEventType4FoodApp.ELL_SELECTED_FROMEKLRESULT_AND_ELL_REFRESH,
			ServerEventType4FoodApp.ELL_SELECTED_FROMEKLRESULT };
	
	final static ServerEventType[] lkdEvents = { ServerEventType4FoodApp.LKD_SELECTED4EKL_FROMEKLRESULT };

	/**
	 * Does nothing when no consumer is set, so it can be called repeatedly, including from
	 * onDestroy.
	 */
	final void unregisterEllConsumer() {
		if (ellConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(ellConsumer,
					ellEvents);

			ellConsumer = null;
		}
	}

	void selectELL(LIF lif) {
		String lfkNr = null;
		// A null LIF sends no request and leaves the current consumer registered.
		if (lif == null)
			return;

		try {
			// Read before the request: an empty ELL model selects the ..._AND_ELL_REFRESH event, a
			// filled one the plain event.
			boolean empty = ((FoodApp) app).getPresentationModel().getELLSearchModel().isEmpty();
			unregisterEllConsumer();
			// unregisterEllConsumer has just set the field to null, so a new consumer is
			// registered on every call.
			if (ellConsumer == null) {
				ellConsumer = new ELLSelectionConsumer(this, (FoodApp) app);
				((FoodApp) app).getPresentationModel().registerServerEventConsumer(ellConsumer,
						ellEvents);
			}

			// the preferred LFK number wins over the currently selected LKD
			if (lif.getPreferredLFKNr() != null)
				lfkNr = lif.getPreferredLFKNr();
			else if (lif.getCurrentlySelectedLKD() != null)
				lfkNr = lif.getCurrentlySelectedLKD().lfkNr;
			// The preferred number is used only once; the next selection falls back to the
			// currently selected LKD, or to null if there is none.
			lif.setPreferredLFKNr(null);

			app.executeRequest(new ServerRequest(
					new Property[] {
							new Property("SUPPLIER", "SET_SUPPLIER_BY_ID", lif.id),
							new Property("CUSTOMER_SELLYORDER", "SELECT_CUNO_BY_LFKNR", lfkNr)
					}, empty ? ServerEventType4FoodApp.ELL_SELECTED_FROMEKLRESULT_AND_ELL_REFRESH
							: ServerEventType4FoodApp.ELL_SELECTED_FROMEKLRESULT));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	void showLKDChooser(LIF lif, LKD lkd) {
		// No chooser is created for a null LIF.
		if (lif != null)
			new LKDChooser(this, (FoodApp) app, this, lif, lkd);
	}

	/**
	 * Replaces the LKD consumer the same way selectELL does; lkd must not be null, since its id is
	 * read.
	 */
	void selectLKD(LKD lkd) {
		try {
			unregisterLkdConsumer();
			if (lkdConsumer == null) {
				lkdConsumer = new LKDSelectionConsumer(this, (FoodApp) app);
				((FoodApp) app).getPresentationModel().registerServerEventConsumer(lkdConsumer,
						lkdEvents);
			}

			app.executeRequest(new ServerRequest(
					new Property[] {
							new Property("CUSTOMER_SELLYORDER", "SET_CUNO_BY_ID", lkd.id)
					}, ServerEventType4FoodApp.LKD_SELECTED4EKL_FROMEKLRESULT));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	final void unregisterLkdConsumer() {
		if (lkdConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(lkdConsumer,
					lkdEvents);

			lkdConsumer = null;
		}
	}

	/**
	 * Opens the EKP result screen with resume refresh turned off.
	 */
	void showEKPResults() {
		try {
			Intent intent = new Intent(this, EKPResultActivity.class);
			intent.putExtra("activity.resume.refresh", false);
			startActivity(intent);
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	final void showEKLList() {
		try {
			EKLListFragment fragment = new EKLListFragment();
	
			// Insert the fragment by replacing any existing fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        fragmentTransaction.replace(R.id.ekl_result_fragment, fragment);
	        fragmentTransaction.commit();
	        
	        // Rebuilt on every list display because the menu entries depend on the ELL and LKD
	        // data held by the presentation model.
	        buildSlidingMenuItems(slidingMenuItems);
	        slidingMenuAdapter.notifyDataSetChanged();
		} catch(Exception e) {
			app.handleException(e);
		}
	}

	void showWST7Details() {
		try {
			EKPSearchModel ekpSearchModel = ((FoodApp) app).getPresentationModel()
					.getEKPSearchModel();
			// Uses the first EKP, or null when the EKP model is empty, when filling the article
			// list before opening the WST7 detail screen.
			EKP ekp = ekpSearchModel.size() > 0 ? ekpSearchModel.getItem(0) : null;
			((FoodApp) app).getPresentationModel().fillArticleList(
					((FoodApp) app).getPresentationModel().getEKPSearchModel(), ekp, true,
					new EKPArticleListListener(this));

			Intent intent = new Intent(this, WST7DetailActivity.class);
			intent.putExtra("activity.resume.refresh", false);
			startActivity(intent);
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	void showELLChooser() {
		ELLSearchModel ellSearchModel = ((FoodApp) app).getPresentationModel().getELLSearchModel();
		// The chooser is only created when at least one ELL is loaded.
		if (!ellSearchModel.isEmpty())
			new ELLChooser(this, (FoodApp) app, this, ellSearchModel.getList(),
					((FoodApp) app).getPresentationModel().getELL4EKLSearchModel());
	}
	
	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_collection_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_collection_dark_bg;
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		super.onCreate0(savedInstanceState);
		setContentView(R.layout.drawer_activity_ekl_result);
	
        showEKLList();
	}

	@Override
	protected void onDestroy() {
		// Removes all three consumers so none stays registered with the presentation model after
		// the activity is gone.
		unregisterEllConsumer();
		unregisterLkdConsumer();
		
		if (selectConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(selectConsumer, selectEvents);
	
			selectConsumer = null;
		}

		super.onDestroy();
	}

	@Override
	public void onItemSelected4EKP(EKL item, int type) {
		try {
			// Same shape as the EKL0 selection request, but it toggles MODE_EKL_SELLYORDER and
			// uses the EKL_SELECTED4EKP event.
			app.executeRequest(new ServerRequest(
					new Property[] {
							// 激活设备配置
							new Property(
									"ENVIRONMENT",
									"TOGGLE_EKLMODE_MOBILE",
									"MODE_EKL_SELLYORDER"),
	
							// 激活EKL
							new Property(
									"EKL",
									"SET_EKL_BY_ID",
									item.id)
					}, ServerEventType4FoodApp.EKL_SELECTED4EKP));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		try {
			switch (item.getItemId()) {
				case R.id.action_ekl_show_sliding_menue:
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

		// Registered once per instance; onDestroy removes it.
		if (selectConsumer == null) {
			selectConsumer = new SelectConsumer(this);

			((FoodApp) app).getPresentationModel().registerServerEventConsumer(selectConsumer, 
					selectEvents);
		}
		
		if (isResumeRefresh()) 
			try {
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_EKLRESULT_RESUME));
			} catch (Exception e) {
				app.handleException(e);
			}
	}

	@Override
	protected void setupSlidingMenue() {
		super.setupSlidingMenue();

		ListView slidingMenuView = (ListView) findViewById(R.id.ekl_result_sliding_menue_items);
		
		// Set the adapter for the list view
		slidingMenuItems = buildSlidingMenuItems(null);
		slidingMenuAdapter = new SlidingMenuAdapter(this, this, slidingMenuItems);
		slidingMenuView.setAdapter(slidingMenuAdapter);
		
		// Set the list's click listener
		slidingMenuView.setOnItemClickListener(new EKLMenuClickListener(this));
	}
	
	ArrayAdapter slidingMenuAdapter;
    private List slidingMenuItems;
	
}
