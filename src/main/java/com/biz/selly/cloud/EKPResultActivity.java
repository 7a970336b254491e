/*
 * Hosts the EKP result list and reacts to its selections. onResume0 registers an EKPEventConsumer
 * for the EKP_SELECTED4WSTDETAILS event, and onDestroy removes it. Choosing an item fills the
 * article list through the presentation model and then opens WST7DetailActivity. copyEKLToOrder
 * collects the non-excluded EKPs of one EKL from the EKP search model and sends them to the server
 * in a single request. doBSPMeDialog opens a quantity dialog only while an LKD is selected. The
 * sliding menu holds one copy-to-order entry, handled by EKPMenuClickListener.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.fragments.EKPResultListener;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.EKPSearchModel;

import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Activity that shows the EKP search results.
 */
public class EKPResultActivity extends DefaultDrawerActivity implements EKPResultListener {
	
    /**
     * Used both to register and to remove the consumer, so the two calls always name the same
     * event types.
     */
    private static final ServerEventType[] ekpSelectedEvents = {ServerEventType4FoodApp.EKP_SELECTED4WSTDETAILS};

	/**
	 * The adapter of the sliding menu items.
	 */
	ArrayAdapter slidingMenuAdapter;

	/**
	 * Null while no consumer is registered. onResume0 creates it only when null, so repeated
	 * resumes never register a second consumer, and onDestroy clears it.
	 */
	private EKPEventConsumer ekpConsumer;

	private List slidingMenuItems;
	
	/**
	 * Opens the WST details with the extra "activity.resume.refresh" set to false. Any failure
	 * goes to app.handleException instead of propagating.
	 */
	final void openWST7Details() {
		try {
			Intent intent = new Intent(this, WST7DetailActivity.class);
            intent.putExtra("activity.resume.refresh", false);
            startActivity(intent);
		} catch (Exception e) {
            app.handleException(e);
        }
    }

	/**
	 * Copies the EKP lines of the given EKL into the order.
	 */
	static void copyEKLToOrder(EKPResultActivity activity, EKL ekl) {
		try {
			// A null EKL sends nothing and changes no state.
			if (ekl != null) {
				// Four parallel vectors: index i in each of them describes the same EKP.
				Vector ekpIds = new Vector();
				Vector meValues = new Vector();
				Vector wstIds = new Vector();
				Vector vlsIds = new Vector();
				EKPSearchModel ekpSearchModel = ((FoodApp) activity.app).getPresentationModel().getEKPSearchModel();
				for (EKP ekp : (Iterable<EKP>) ekpSearchModel.getList()) {
					// Copies only EKPs that are not excluded and whose eklId equals the EKL id.
					// Each copied EKP also gets its basket quantity set to its ME truncated to
					// int, so an ME of 2.7 gives 2.
					if (!ekp.excluded && ekp.eklId.equals(ekl.id)) {
						ekpIds.add(ekp.id.toPlainString());
						meValues.add(ekp.getME());
						wstIds.add(ekp.wst.id.toPlainString());
						vlsIds.add(ekp.wst.vlsId.toPlainString());
						ekp.setAdded2BasketME(ekp.getME().intValue());
					}
				}
				// Unboxes the collected ME values into a primitive array. The cast expects every
				// stored ME to be a Double; anything else throws and lands in the catch below.
				double[] mes = new double[meValues.size()];
				for (int i = 0; i < mes.length; i++) {
					mes[i] = (Double) meValues.get(i);
				}
				// Four arrays of equal length: EKP ids, quantities, WST ids and VLS ids. If no EKP
				// matches, all four are empty and the request is still sent.
				Object[] orderData = {ekpIds.toArray(new String[0]), mes, wstIds.toArray(new String[0]),
						vlsIds.toArray(new String[0])};
				// The model is notified before the request, so the list shows the new basket
				// quantities right away.
				ekpSearchModel.notifyDataHasChanged();
				// The three properties travel in one request in this order: set the EKL mode,
				// select the EKL by id, then copy the collected lines to the order.
				activity.app.executeRequest(new ServerRequest(
						new Property[]{
								new Property("ENVIRONMENT", "TOGGLE_EKLMODE_MOBILE", "MODE_EKL_SELLYORDER"),
								new Property("EKL", "SET_EKL_BY_ID", ekl.id),
								new Property("EKL", "COPY_TO_ORDER", orderData)
						}, ServerEventType4FoodApp.BSP_DML), true);
				return;
			}
		} catch (Exception e) {
            activity.app.handleException(e);
		}
	}
	
	public void doBSPMeDialog(View vw) {
		// The EKP comes from the view's tag. Nothing happens if the tag is missing, if there is no
		// ELL4EKL model, or if that model has no selected LKD.
		EKP ekp = (EKP) vw.getTag(R.id.ekpAdd2BasketBean);
		if (ekp != null) {
			LKD lkd= null;
		
			LIF ell4EKL = ((FoodApp) app).getPresentationModel().getELL4EKLSearchModel();
			if (ell4EKL != null) lkd = ell4EKL.getCurrentlySelectedLKD();
			if (lkd != null) {
				BSPHistory bspH = ((FoodApp) app).getPresentationModel().getBSPHistoryModel().getItem(new BSPHistory(ekp.getWST(), 0));
				// The dialog's quantity is preset from the BSP history entry for this WST, found
				// by looking up a probe entry with quantity 0. Without such an entry it falls back
				// to the EKP's ME as an int.
				BSPMeDialog meDialog = new BSPMeDialog(this, this, ekp, (bspH != null ? bspH.getME().intValue() : ekp.getME().intValue()), ekp.getWST(), ((FoodApp) app).getPresentationModel().getEKPSearchModel(), lkd);
	            meDialog.show();
			}
		}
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
        setContentView(R.layout.drawer_activity_ekp_result);
	}
	
	@Override
	protected void onDestroy() {		
		// The consumer is removed before super.onDestroy, and the field is reset so it cannot be
		// removed twice.
		if (ekpConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(ekpConsumer,	ekpSelectedEvents);
			ekpConsumer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Fills the article list for the selected EKP and opens the WST details.
	 */
	@Override
	public void onItemSelected4WSTDetails(EKP currentBean) {
		((FoodApp) app).getPresentationModel().fillArticleList(((FoodApp) app).getPresentationModel().getEKPSearchModel(), currentBean, true, new EKPFillCallback(this));
		// The article-list fill is requested first, with an EKPFillCallback, and the details
		// screen is opened right after.
		try {
			openWST7Details();
		} catch (Exception e) {
            app.handleException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while handling a menu item is reported, and the item still counts as
        // handled by returning true.
        try {
	        // Handle item selection
	        switch (item.getItemId()) {
	        case R.id.action_ekp_show_sliding_menue:
	            onToggleSlidingMenue();            
	            return true;
	        default:
	        	return super.onOptionsItemSelected(item);
	        }
        } catch (Exception e) {
            app.handleException(e);
            return true;
        }
	}
	
	
	/**
	 * Registers the event consumer and refreshes the results if requested.
	 */
	@Override
    protected void onResume0() {
		super.onResume0();
		
		if (ekpConsumer == null) {
			ekpConsumer = new EKPEventConsumer(this);
			
			((FoodApp) app).getPresentationModel().registerServerEventConsumer(ekpConsumer, ekpSelectedEvents);
		}
		
		// Only when a resume refresh is requested does the activity ask the server for the
		// ACTIVITY_EKPRESULT_RESUME event.
		if (isResumeRefresh()) {
			try {
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_EKPRESULT_RESUME));
			} catch (Exception e) {
	            app.handleException(e);
			}
		}
    }
	
	@Override
	protected void setupSlidingMenue() {
		super.setupSlidingMenue();

		ListView slidingMenueItems = (ListView)findViewById(R.id.ekp_result_sliding_menue_items);
        
        // Each call builds a new list with one entry, copy to order with id 1, and replaces both
        // the item list and the adapter.
        List newItems = new ArrayList();
        newItems.clear();
        newItems.add(new SlidingMenuItem(this, R.string.ekp_copy_2_order, 1));
        slidingMenuItems = newItems;
        slidingMenuAdapter = new SlidingMenuAdapter(this, this, slidingMenuItems);
        slidingMenueItems.setAdapter(slidingMenuAdapter);

        slidingMenueItems.setOnItemClickListener(new EKPMenuClickListener(this));
	}
}
