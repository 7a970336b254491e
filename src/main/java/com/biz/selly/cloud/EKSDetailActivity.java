/*
 * Shows EKS details and serves as the ESP, BSP and EKS-detail callback for its fragments. Adding
 * to the basket first updates local state: the EKS flags, a BSP history capped at 100 entries and
 * the selected article. It then sends a BSP DML request and starts a BSPDmlThread. ESP and ESA
 * changes become string rows, each table led by a header row naming its columns, and go to the
 * server in a single request. Accepting ESPs (doUpa true) only updates existing ESPs. A direct ESP
 * change can also delete or create them and then starts the report service for the affected WSTs.
 */
package com.biz.selly.cloud;

import android.os.Bundle;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.callbacks.BSPCallback;
import com.biz.selly.cloud.callbacks.ESPCallback;
import com.biz.selly.cloud.fragments.EKSDetailCallbacks;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.BSPHistoryModel;
import com.biz.selly.cloud.models.EKSList;

import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.util.Vector;

/** 
 * Activity that shows the EKS details.
 */
public class EKSDetailActivity extends DefaultDrawerActivity implements ESPCallback, BSPCallback, EKSDetailCallbacks {

	static void postEKSUpdate(EKSDetailActivity activity, EKS eks, EKSList list) {
		// Does not update at once; it queues an EKSUpdateTask through app.invokeLater.
		activity.app.invokeLater(new EKSUpdateTask(activity, eks, list));
	}

	/**
	 * Adds the WST of the given EKS with the given quantity to the basket.
	 */
	static void addToBasket(EKSDetailActivity activity, EKS eks, EKSList list, int me) {
		Vector bspRows = new Vector();
		// Row 0 is the header. The single data row below has 14 values in the same column order,
		// taken from the EKS's WST and LKD.
		bspRows.insertElementAt(new String[]{"LIF_ID", "WST_ID", "BSP_MENGE", "WST_PRSE", "WRG_ID", "WST_BSTNR",
				"WST_NAME", "WST_PAKE", "WST_PAKI", "VLS_ID", "VST_ID", "PRD_ID", "LKD_ID", "LFK_NR"}, 0);
		bspRows.add(new String[]{eks.wst.lifId.toPlainString(), eks.wst.id.toPlainString(), String.valueOf(me),
				String.valueOf(eks.wst.getPRSE()), eks.wst.wrgId.toPlainString(), eks.wst.bstNr, eks.wst.name,
				eks.wst.getPAKE(), eks.wst.getPAKI(), eks.wst.vlsId.toPlainString(), eks.wst.vstId.toPlainString(),
				eks.wst.prdId, eks.lkd.id.toPlainString(), eks.lkd.lfkNr});
		// The EKS is marked as being added before any server call, and the list is notified so the
		// new quantity shows immediately.
		eks.setBeingAddedToBasket(true);
		eks.setAdded2BasketME(me);
		list.notifyDataHasChanged();
		BSPHistoryModel bspHistoryModel = ((FoodApp) activity.app).getPresentationModel().getBSPHistoryModel();
		BSPHistory history = new BSPHistory(eks.wst, me);
		// The history holds one entry per WST, because any earlier entry found for this WST is
		// removed before the new one is added.
		BSPHistory previous = bspHistoryModel.getItem(history);
		if (previous != null) {
			bspHistoryModel.remove(previous);
		}
		bspHistoryModel.add(history, false);
		// keep at most 100 history entries
		while (bspHistoryModel.size() > 100) {
			bspHistoryModel.getList().remove(0);
		}
		ArticleItem selected = ((FoodApp) activity.app).getPresentationModel().getArticleListModel().getSelected();
		// When the selected article shows the same WST, its basket quantity and BSP quantity are
		// kept in step with the new value.
		if (selected != null && selected.getWST() != null && selected.getWST().equals(eks.wst)) {
			selected.setAdded2BasketME(me);
			if (selected.getBSP() != null) {
				selected.getBSP().setME(me);
			}
		}
		activity.app.executeRequest(new ServerRequest(
				new Property[]{
						new Property("ORDER", "BSP_T_DML_4_MOBILE4",
								new Object[]{new String[]{eks.wst.lifId.toPlainString(), eks.lkd.id.toPlainString()},
										bspRows.toArray(new String[][]{new String[0]})})
				}, ServerEventType4FoodApp.BSP_DML), false);
		// After the request has been queued, a BSPDmlThread for this EKS and list is started.
		activity.app.executeThread(new BSPDmlThread(activity, eks, list));
	}
	
    private void sendESPReports(WST article, EKS[] espCandidates, boolean doUpa) {
		
		int mEspOpCode;
		int itemIndex;
		final Vector espReports = new Vector();
		final Vector espSyncResult = new Vector();

		EKSStatistics stats = ((FoodApp) app).getPresentationModel().getEKSStatistics();
		
		// unless accepting, delete the ESP of every candidate that is no longer monitored
		mEspOpCode = 3;
		itemIndex = 0;
		while (itemIndex < espCandidates.length && !doUpa) {
			if (!espCandidates[itemIndex].isBeeingMonitored()
					&& espCandidates[itemIndex].getESP() != null
					&& !BigDecimal.ZERO.equals(espCandidates[itemIndex].getESP().espId)) {
				espReports.add(new String[]{String.valueOf(mEspOpCode), 
						espCandidates[itemIndex].getESP().espId.toPlainString(),
            			espCandidates[itemIndex].getESP().eksId.toPlainString(),
						espCandidates[itemIndex].wst.id.toPlainString(), espCandidates[itemIndex].wst.vlsId.toPlainString(), 
						espCandidates[itemIndex].wst.lifId.toPlainString(),
            			espCandidates[itemIndex].lkd.lfkNr, espCandidates[itemIndex].lkd.lfkPin});
				// Clearing the ESP here means the second pass skips this candidate, so it is never
				// reported twice. The WST id is kept so the report service can sync it.
				espCandidates[itemIndex].setESP(null);
				espCandidates[itemIndex].setESPBeeingFetched(true);
				espSyncResult.add(espCandidates[itemIndex].wst.id.toPlainString());
				stats.removeWST(espCandidates[itemIndex].wst); 
			}
			itemIndex++;
			
		}

		// monitored candidates: update existing ESPs, add new ones unless accepting
		for (int i = 0; i < espCandidates.length; i++) {
			mEspOpCode = -1;
			if (espCandidates[i].isBeeingMonitored() && espCandidates[i].getESP() != null) {
				if (BigDecimal.ZERO.equals(espCandidates[i].getESP().espId)) mEspOpCode = (doUpa ? -1 : 2);
				else mEspOpCode = 1;
			}
			if (mEspOpCode != -1) {
				espReports.add(new String[]{String.valueOf(mEspOpCode),
						(mEspOpCode == 1 ? espCandidates[i].getESP().espId.toPlainString() : null), 
            			espCandidates[i].getESP().eksId.toPlainString(),
						espCandidates[i].wst.id.toPlainString(), espCandidates[i].wst.vlsId.toPlainString(), 
						espCandidates[i].wst.lifId.toPlainString(),
            			espCandidates[i].lkd.lfkNr, espCandidates[i].lkd.lfkPin});
				espCandidates[i].setESP(null);
				espCandidates[i].setESPBeeingFetched(true);
				espSyncResult.add(espCandidates[i].wst.id.toPlainString());
				stats.removeWST(espCandidates[i].wst); 
			}
		}
		
		// Nothing is sent when neither pass produced a row. Otherwise the 8-column header goes in
		// at index 0, and doUpa is passed on to executeRequest.
		if (espReports.size() > 0) {

			espReports.insertElementAt(new String[]{"DML_FLAG", "ESP_ID", "EKS_ID", "WST_ID", "VLS_ID", "LIF_ID", "LFK_NR", "LFK_PIN"}, 0);
			app.executeRequest(new ServerRequest(
					new Property[]{
							new Property("EKS_SELLYREPORT", "EKSREP_ESPDML4MOBILE",
									(String[][]) espReports.toArray(new String[][]{new String[0]}))
					}, ServerEventType4FoodApp.ESP_DML_WITHINEKSDETAIL_FRAGMENT), doUpa);
			
			// Only a direct ESP change clears the article's ESP and starts the report service with
			// the WST ids collected above.
			if (!doUpa) {
				if (article != null) {
					article.setESP(null);
				}
				String[] syncArticles = (String[]) espSyncResult.toArray(new String[0]);
				((FoodApp) app).getServices().startReportService(new ReportCallback(this, syncArticles));
			}
		}
	}

	/**
	 * Opens the BSP quantity dialog, preset from the BSP history or with 1.
	 */
	@Override
	public void doBSPDml(EKS currentItem, EKSList stock) {
		// The dialog quantity is preset from the BSP history entry for this WST, or 1 when there
		// is none.
		BSPHistory bspH = ((FoodApp) app).getPresentationModel().getBSPHistoryModel().getItem(new BSPHistory(currentItem.wst, 0));
		BSPDmlDialog bspDialog = new BSPDmlDialog(this, this, currentItem, (bspH != null ? bspH.getME().intValue() : 1), currentItem.wst, currentItem, stock);
		bspDialog.show();
	}

	/**
	 * Sends the ESA changes of the given item to the server.
	 */
	@Override
	public void doESADml(EKS currentItem) {
		try {
			Vector espReports = new Vector();
	
			// Unboxing the limit throws if it is null; that case is caught below and reported.
			Double limitValue = currentItem.getLimitChange();
			// Delete row (op 3): the limit is at most 0 or the item is not monitored, and an ESP
			// with a nonzero id exists. Every column after the id is null.
			if ((limitValue <= 0.0 || !currentItem.isBeeingMonitored()) && currentItem.getESP() != null && !BigDecimal.ZERO.equals(currentItem.getESP().espId)) {
				// this is delete candidate
				espReports.add(new String[]{String.valueOf(3), 
						currentItem.getESP().espId.toPlainString(), null, null, null, null, 
                    	null, null, null});
	    	}
	    	
			int dmlOp = -1;
			// Update row (op 0): a positive limit, a monitored item and an ESP with a nonzero id.
			// This condition excludes the delete case, so at most one row is built. An ESP id of
			// zero builds no row at all.
			if (limitValue > 0.0 && currentItem.isBeeingMonitored() && currentItem.getESP() != null && !BigDecimal.ZERO.equals(currentItem.getESP().espId)) {
				dmlOp = 0;
	    	}
	    	
	    	// The limit becomes both ESA_MIN and ESA_MAX. For example, a limit of 5.0 on ESP 12
	    	// gives [0, "12", "5.0", "5.0", "1", "1", null, "15", "mobile4.0"].
	    	String esaValue = (limitValue > 0.0 ? String.valueOf(limitValue) : null);
			if (dmlOp != -1) {
				espReports.add(new String[]{String.valueOf(dmlOp), 
						currentItem.getESP().espId.toPlainString(), 
						esaValue, esaValue, "1", "1", null, String.valueOf(15), "mobile4.0"});
	    	}
	    	
	    	// Without a row no request is sent. Otherwise the 9-column header is inserted first.
	    	if (espReports.size() > 0) {
	    		// header row first, then send
	        	espReports.insertElementAt(new String[]{"DML_FLAG", "ESP_ID", "ESA_MIN", "ESA_MAX", "ESA_0PRZ", "ESA_0MLT", "ESA_BIS", "ESA_BITS", "ESA_INFO"}, 0);
	        	app.executeRequest(new ServerRequest(
	        			new Property[]{
	        					new Property("EKS_SELLYREPORT", "EKSREP_ESADML4MOBILE",
	        							(String[][]) espReports.toArray(new String[][]{new String[0]}))
	        			}, ServerEventType4FoodApp.ESA_DML_WITHINEKSDETAIL_FRAGMENT), false);        	
	    	}
		} catch (Exception e) {
            app.handleException(e);
		}
	}

	@Override
	public void doESPAccept(WST article, EKS[] espCandidates) {
		try {
			// Accepting passes doUpa true, so only existing ESPs of monitored candidates are
			// updated, and the report service is not started.
			sendESPReports(article, espCandidates, true);
		} catch (Exception e) {
            app.handleException(e);
		}
	}

	@Override
	public void doESPDml(WST article, EKS currentItem) {
		try {
			// A single candidate with doUpa false, so it may be deleted, updated or inserted.
			sendESPReports(article, new EKS[]{currentItem}, false);
		} catch (Exception e) {
            app.handleException(e);
		}
	}

	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_alarms_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_alarms_dark_bg;
	}

	@Override
    protected void onCreate0(Bundle savedInstanceState) {
        super.onCreate0(savedInstanceState);

        setContentView(R.layout.drawer_activity_eks_detail);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onResume0() {
		super.onResume0();
        
        // The ACTIVITY_EKSDETAIL_RESUME request is sent only when a resume refresh is requested.
        if (isResumeRefresh()) {
        	try {
            	app.executeRequest(new ServerRequest(null, 
            			ServerEventType4FoodApp.ACTIVITY_EKSDETAIL_RESUME));
			} catch (Exception e) {
	            app.handleException(e);
			}
        }
    }
}
