/*
 * Shows LIF results and turns a selected LIF into a server-side supplier and customer selection.
 * onItemSelected4EKL sets the supplier and selects the customer by LFK number, with an
 * ELLResultConsumer registered for the reply events. chooseLKD picks among the LIF's LKDs: it
 * opens EKL results, selects a customer through selectCustomer, or shows an LKDSelectionDialog.
 * Each consumer is replaced before its request and removed in onDestroy.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.consumers.ELLEventConsumer;
import com.biz.selly.cloud.consumers.LKDEventConsumer;
import com.biz.selly.cloud.fragments.LIFResultListener;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.transfer.Property;

/** 
 * Activity that shows the LIF search results.
 */
public class LIFResultActivity extends DefaultDrawerActivity implements LIFResultListener {
	
	/**
	 * Both event types are listed because onItemSelected4EKL sends one or the other, depending on
	 * whether the ELL list is empty.
	 */
	private static final ServerEventType[] ellEvents = {
		ServerEventType4FoodApp.ELL_SELECTED_FROMLIFRESULT_AND_ELL_REFRESH,
		ServerEventType4FoodApp.ELL_SELECTED_FROMLIFRESULT
	};
	private static final ServerEventType[] lkdEvents = {ServerEventType4FoodApp.LKD_SELECTED_FROMLIFRESULT};
	
	/**
	 * The consumer of the ELL selection events; null while none is registered.
	 */
	private ELLEventConsumer ellConsumer;
	
	/**
	 * The consumer of the LKD selection event; null while none is registered.
	 */
	private LKDEventConsumer lkdConsumer;
	
	/**
	 * Unregisters the ELL event consumer.
	 */
	final void unregisterEllConsumer() {
		// Removes the consumer with the same event array used to register it, then clears the
		// field so later calls do nothing.
		if (ellConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(ellConsumer, ellEvents);
			ellConsumer = null;
		}
    }

	/**
	 * Chooses the LKD of the selected LIF: opens the EKL results if it is already selected,
	 * selects it if it is the only or the preferred one, otherwise lets the user choose.
	 */
	static void chooseLKD(LIFResultActivity activity, LIF lif, LKD currentLkd) {
		if (lif != null) {
			LKD[] lkds = lif.getLKDs();
			if (lkds != null) {
				String preferredLFKNr;
				// The preferred LFK number is taken from the LIF, or else from its currently
				// selected LKD. It is cleared right after reading, so it applies to one choice
				// only.
				if (lif.getPreferredLFKNr() != null) preferredLFKNr = lif.getPreferredLFKNr();
				else if (lif.getCurrentlySelectedLKD() != null) preferredLFKNr = lif.getCurrentlySelectedLKD().lfkNr;
				else preferredLFKNr = null;
				lif.setPreferredLFKNr(null);
				// With no LKDs, EKL results open. With one, EKL results open when it is already
				// the current LKD; otherwise it is selected. With several, the first LKD whose
				// lfkNr matches the preference is handled the same way. Without a preference or a
				// match, the user chooses in a dialog. For example, three LKDs with preference "B"
				// matching the second, non-current one select that second LKD.
				lkdChoice: switch (lkds.length) {
				case 0:
					activity.showEKLResults();
					break;
				case 1:
					if (lkds[0].equals(currentLkd)) {
						activity.showEKLResults();
						break;
					}
					activity.selectCustomer(lkds[0]);
					break;
				default:
					if (preferredLFKNr != null) {
						for (LKD candidate : lkds) {
							if (candidate.lfkNr.equals(preferredLFKNr)) {
								if (candidate.equals(currentLkd)) {
									activity.showEKLResults();
									// The labelled break leaves both the for loop and the switch,
									// so the dialog below is not shown.
									break lkdChoice;
								}
								activity.selectCustomer(candidate);
								break lkdChoice;
							}
						}
					}
					new LKDSelectionDialog(activity, (FoodApp) activity.app, activity, lif, currentLkd);
					break;
				}
			}
		}
	}

	static void requestCustomer(LIFResultActivity activity, LKD lkd) {
		activity.selectCustomer(lkd);
	}
	
	/**
	 * Selects the given LKD as customer on the server.
	 */
	private void selectCustomer(LKD lkd) {			

		try {
			// Unregistering first leaves the field null, so a fresh LKDResultConsumer is
			// registered for every request.
			unregisterLkdConsumer();
		
			if (lkdConsumer == null) {
				lkdConsumer = new LKDResultConsumer(this, ((FoodApp) app));
				((FoodApp) app).getPresentationModel().registerServerEventConsumer(lkdConsumer, lkdEvents);
			}
			
			// The request's event type matches lkdEvents, the array the new consumer is registered
			// for.
			app.executeRequest(new ServerRequest(
					new Property[]{
							new Property("CUSTOMER_SELLYORDER", "SET_CUNO_BY_ID", lkd.id)
					}, ServerEventType4FoodApp.LKD_SELECTED_FROMLIFRESULT));
		} catch (Exception e) {
            app.handleException(e);
		}
	}
	
	final void unregisterLkdConsumer() {
		if (lkdConsumer != null) {
			((FoodApp) app).getPresentationModel().removeServerEventConsumer(lkdConsumer, lkdEvents);
			lkdConsumer = null;
		}
	}
	
	final void showEKLResults() {
		try {
			Intent intent = new Intent(this, EKLResultActivity.class);
            // EKL results open with "activity.resume.refresh" set to false.
            intent.putExtra("activity.resume.refresh", false);
            startActivity(intent);
		} catch (Exception e) {
            app.handleException(e);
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
        	
        setContentView(R.layout.drawer_activity_lif_result);
	}
	
	@Override
	protected void onDestroy() {
		// Both consumers are removed before super.onDestroy.
		unregisterEllConsumer();
		unregisterLkdConsumer();
		super.onDestroy();
	}
		
	/**
	 * Selects the supplier and the customer by the preferred or the currently
	 * selected LFK number of the LIF.
	 */
	@Override
	public void onItemSelected4EKL(LIF selectedLif, int itemPosition) {
		if (selectedLif != null) {
			try {
				// The choice of event type is made before the request, based on whether the ELL
				// search model is empty.
				boolean doRefresh = ((FoodApp) app).getPresentationModel().getELLSearchModel().isEmpty(); 

				unregisterEllConsumer();

				if (ellConsumer == null) {
					ellConsumer = new ELLResultConsumer(this, ((FoodApp) app));
					((FoodApp) app).getPresentationModel().registerServerEventConsumer(ellConsumer, ellEvents);
				}
				
				// This variable receives an LFK number, not an id. It stays null when the LIF has
				// neither a preference nor a selected LKD, and the request is still sent.
				String lkdId = null;

				if (selectedLif.getPreferredLFKNr() != null) lkdId = selectedLif.getPreferredLFKNr();
				else if (selectedLif.getCurrentlySelectedLKD() != null) lkdId = selectedLif.getCurrentlySelectedLKD().lfkNr;
				
				// The preference is cleared after use, as in chooseLKD.
				selectedLif.setPreferredLFKNr(null);

				app.executeRequest(new ServerRequest(new Property[] {
							new Property("SUPPLIER", "SET_SUPPLIER_BY_ID",
									selectedLif.id),
							new Property("CUSTOMER_SELLYORDER",
									"SELECT_CUNO_BY_LFKNR", lkdId)
						},
						doRefresh ? ServerEventType4FoodApp.ELL_SELECTED_FROMLIFRESULT_AND_ELL_REFRESH : ServerEventType4FoodApp.ELL_SELECTED_FROMLIFRESULT));
			} catch (Exception e) {
	            app.handleException(e);
			}
        }
    }
	
	@Override
    protected void onResume0() {
		super.onResume0();
		
		// The ACTIVITY_LIFRESULT_RESUME request is sent only when a resume refresh is requested.
		if (isResumeRefresh()) {
			try {				
				app.executeRequest(new ServerRequest(null, 
						ServerEventType4FoodApp.ACTIVITY_LIFRESULT_RESUME));
			} catch (Exception e) {
	            app.handleException(e);
			}
		}
    }
}
