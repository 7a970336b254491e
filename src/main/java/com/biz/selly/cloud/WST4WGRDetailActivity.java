/*
 * Shows a detail screen for one of two transaction kinds, choosing its layout, navigation-list
 * fragment and help entry from the type of the current WST4WGRDetailsTransaction. onCreate0 sets
 * the layout, sizes the navigation column (and, for WST4WGR, the suggestion list) to a fraction of
 * the screen, then installs the matching NaviListFragment. Selecting an item in either list marks
 * it selected in its search model and starts WST7DetailActivity through a new transaction. An
 * add-to-basket tap opens a quantity dialog for the bean tagged on the view, and a refreshing
 * resume sends a resume event to the server.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.fragments.Add2BasketListener;
import com.biz.selly.cloud.fragments.EKP4EKLNaviListFragment;
import com.biz.selly.cloud.fragments.EKPDetailListener;
import com.biz.selly.cloud.fragments.NaviListFragment;
import com.biz.selly.cloud.fragments.WST4WGRDetailListener;
import com.biz.selly.cloud.fragments.WST4WGRNaviListFragment;
import com.biz.selly.cloud.model.HelpIdentifier;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.transactions.TransactionType;

public class WST4WGRDetailActivity extends DefaultServiceActivity
		implements EKPDetailListener, WST4WGRDetailListener, Add2BasketListener {

	/**
	 * Falls back to VOID when the current transaction is missing or of another class, so every
	 * switch on the type then takes its default branch.
	 */
	private TransactionType transactionType() {

		TransactionType result = TransactionType.VOID;

		com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction t = getCurrentWST4WGRDetailsTransaction();
		if (t != null)
			result = (TransactionType) t.getType();
		return result;
	}

	private void doBSPMeDialog(ArticleItem item, ABOServiceSession session) {
		if (item != null) {
			// No dialog opens unless a preferred lot is found for the item; that lot is handed to
			// the dialog.
			LKD anyLot = findPreferredLKD4LIF(item, 1);
			if (anyLot != null) {
				// The history is looked up with a probe BSPHistory built from the item's WST and
				// 0.
				BSPHistory prevBSP = ((FoodApp)app).getPresentationModel().getBSPHistoryModel().getItem(new BSPHistory(item.getWST(), 0));
				// The starting quantity is the first positive value among basket quantity, EKP ME,
				// BSP ME and history ME; for example basket 0 and EKP 5 gives 5. If none is
				// positive, the last value read is passed on.
				int bspME = item.getAdded2BasketME();
				if (bspME <= 0 && item.getEKP() != null)
					bspME = item.getEKP().getME().intValue();
				if (bspME <= 0 && item.getBSP() != null)
					bspME = item.getBSP().getME().intValue();
				if (bspME <= 0 && prevBSP != null)
					bspME = prevBSP.getME().intValue();
				new BSPMeDialog(this, this, item, bspME, item.getWST(), session, anyLot).show();
			}
		}
	}

	@Override
	public void doBSPMeDialog(View view) {

		try {

			// The WST tag is checked before the EKP tag, and each bean is paired with its own
			// search model as the session; with neither tag nothing happens. A failing cast or
			// dialog error goes to app.handleException.
			WST wst = (WST) view.getTag(R.id.wst4wgrAdd2BasketBean);
			EKP e = (EKP) view.getTag(R.id.ekpAdd2BasketBean);
			if (wst != null)
				doBSPMeDialog(wst, ((FoodApp)app).getPresentationModel().getWST4WGRSearchModel());
			else if (e != null)
				doBSPMeDialog(e, ((FoodApp)app).getPresentationModel().getEKPSearchModel());
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_view_as_list_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_view_as_list_dark_bg;
	}

	@Override
	public com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction getCurrentWST4WGRDetailsTransaction() {
		com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction result = null;
		ActivityTransaction t = getCurrentTransaction();
		// Yields null both when there is no transaction and when it is of another class.
		if (t != null && (t instanceof com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction))
			result = (com.biz.selly.cloud.transactions.WST4WGRDetailsTransaction) t;
		return result;
	}

	@Override
	public HelpIdentifier getHelpIdentifier() {
		HelpIdentifier result = null;
		switch (transactionType()) {
		case WST4WGRDETAILS4WGR_TRANSACTION:
			// Only the WST4WGR transaction in tablet mode gets its own help entry; every other
			// case defers to the superclass.
			if (((FoodApp)app).getPresentationModel().isWST7TabletMode(this))
				result = HelpIdentifier.HELP_WST4WGR_CATALOG_TABLET_VIEW_84;
			else
				result = super.getHelpIdentifier();
			break;
		default:
			result = super.getHelpIdentifier();
			break;
		}
		return result;
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		super.onCreate0(savedInstanceState);

		int naviStackId = 0;
		int splist_id = 0;
		// For any other transaction type the method returns before a content view is set, so no
		// sizing or fragment setup happens.
		switch (transactionType()) {
		case EKP4EKLDETAILS4EKL_TRANSACTION:
			setContentView(R.layout.drawer_activity_ekp4ekl_detail);
			naviStackId = R.id.ekp4ekl_detail_navilist_incl;
			break;
		case WST4WGRDETAILS4WGR_TRANSACTION:
			naviStackId = R.id.wst4wgr_detail_navilist_incl;
			splist_id = R.id.wst4wgr_detail_suggestion_list;
			setContentView(R.layout.drawer_activity_wst4wgr_detail);
			break;
		default:
			return;
		}

		View v = findViewById(naviStackId);
		// Both layouts must place the navigation include inside a RelativeLayout, or this cast
		// throws.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		Point screenSize = ModelUtils.getScreenSize(this);
		int orientation = ModelUtils.getScreenOrientation(this);
		// Landscape uses a quarter of the longer side, portrait a third of the shorter side; for
		// 1920x1080 that is 480 in landscape and 360 in portrait, whichever axis the device
		// reports as x.
		int width = 0;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			width = Math.max(screenSize.x, screenSize.y) / 4;
		else
			width = Math.min(screenSize.x, screenSize.y) / 3;
		lp.width = width;
		v.setLayoutParams(lp);

		// Only the WST4WGR layout sets a suggestion list id; it gets the same width and needs a
		// FrameLayout parent.
		if (splist_id != 0) {
			v = findViewById(splist_id);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v.getLayoutParams();
			flp.width = width;
			v.setLayoutParams(flp);
		}

		try {

			NaviListFragment pf = null;
			FragmentTransaction ft = null;
			// The fragment is placed into the container of the layout chosen above, replacing
			// whatever was there.
			switch (transactionType()) {
			case EKP4EKLDETAILS4EKL_TRANSACTION:
				pf = new EKP4EKLNaviListFragment();
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.ekp4ekl_detail_navilist_fragment, pf);
				ft.commit();
				break;
			case WST4WGRDETAILS4WGR_TRANSACTION:
				pf = new WST4WGRNaviListFragment();
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.wst4wgr_detail_navilist_fragment, pf);
				ft.commit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			app.handleException(e);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemSelected4EKPDetails(EKP item) {

		try {

			// Nothing happens unless the item is still in the EKP search model and a current
			// transaction exists. The new transaction receives the current WST4WGR transaction,
			// which may be null, as its parent.
			if (item != null && ((FoodApp)app).getPresentationModel().getEKPSearchModel().getItem(item) != null && getCurrentTransaction() != null) {
				((FoodApp)app).getPresentationModel().getEKPSearchModel().setSelected(item);
				String title = String.valueOf(getTitle());
				Intent i = createTransaction(new com.biz.selly.cloud.transactions.WST7ViewDetails4EKPTransaction(((FoodApp)app), item, getClass(), title, this,
						(com.biz.selly.cloud.transactions.ParentTransaction) getCurrentWST4WGRDetailsTransaction()), WST7DetailActivity.class);
				// The detail screen gets this screen's title, the push-left transition flag and
				// resume refresh turned off.
				i.putExtra("activity.custom.title", title);
				i.putExtra("activity.transition.push.left.in", true);
				i.putExtra("activity.resume.refresh", false);
				startActivity(i);
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	@Override
	public void onItemSelected4WSTDetails(WST item) {

		try {

			if (item != null && ((FoodApp)app).getPresentationModel().getWST4WGRSearchModel().getItem(item) != null && getCurrentTransaction() != null) {
				((FoodApp)app).getPresentationModel().getWST4WGRSearchModel().setSelected(item);
				String title = String.valueOf(getTitle());
				// Unlike the EKP path, this transaction is built without a parent transaction.
				Intent i = createTransaction(new com.biz.selly.cloud.transactions.WST7ViewDetails4WST4WGRTransaction(((FoodApp)app), item, getClass(), title), WST7DetailActivity.class);
				i.putExtra("activity.custom.title", title);
				i.putExtra("activity.transition.push.left.in", true);
				i.putExtra("activity.resume.refresh", false);
				startActivity(i);
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	@Override
	protected void onResume0() {

		super.onResume0();
		// The resume event, with no payload, is sent only when resume refresh is on; failures are
		// reported, not thrown.
		if (isResumeRefresh()) {
			try {

				app.executeRequest(new ServerRequest(null,
						ServerEventType4FoodApp.ACTIVITY_WST4WGRDETAIL_RESUME));

			} catch (Exception e) {
				app.handleException(e);
			}
		}
	}
}
