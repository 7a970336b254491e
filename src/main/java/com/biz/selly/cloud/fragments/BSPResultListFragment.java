/*
 * Keeps the opened basket's positions and the basket list in the presentation model up to date. It
 * is registered as a server data consumer for the events in EVENTS from attach to detach. Its
 * request asks for the positions of the basket set in the model and for all baskets. The answer is
 * applied on the main thread to the position and basket models, which the adapter's view follows.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.receiver.QuickOrderListener;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The positions of the opened basket with quick order. It loads them when it is created and again
 * after every change of the basket on the server, together with the baskets.
 */
public class BSPResultListFragment extends AbstractCloudFragment implements QuickOrderListener, DataConsumer {

	/**
	 * The same array is used to register and to remove, so both cover the same events.
	 */
	private static final ServerEventType[] EVENTS = { ServerEventType4FoodApp.BSP_RESULT_LIST_INITIALIZATION,
			ServerEventType4FoodApp.BSP_REFRESH, ServerEventType4FoodApp.BSP_DML,
			ServerEventType4FoodApp.BSP_DML_REFRESHBSTONLY, ServerEventType4FoodApp.BST_DELETE,
			ServerEventType4FoodApp.BST_SUBMIT };

	/**
	 * Reset on detach, so this field does not keep a reference to the activity.
	 */
	private BSPResultListener callbacks = BSPResultFragment.DEFAULT_CALLBACKS;

	/** Kept after detach: an answer may still arrive. */
	private PresentationModel pm;

	private BSPListAdapter adapter;

	/**
	 * Set by setResponseProperties and read by executeResponse.
	 */
	private Property[] responses;

	/** The beans of a server table whose row 0 names the columns; none for a missing table. */
	public static <T> List<T> beans(Object table, BiFunction<String[], String[], T> fromRow) {
		List<T> beans = new ArrayList<T>();
		String[][] rows = (String[][]) table;
		// Row 0 is passed as the header with each data row, so a table of 3 rows gives 2 beans and
		// a null table gives an empty list.
		for (int i = 1; rows != null && i < rows.length; i++)
			beans.add(fromRow.apply(rows[0], rows[i]));
		return beans;
	}

	/**
	 * Shows a basket table, if there is one, in the basket model; the opened basket is replaced by
	 * its new row, which keeps a delivery date picked on the device.
	 */
	public static void showBaskets(PresentationModel pm, Object table) {
		// An answer without a basket table leaves the basket list as it is.
		if (table == null)
			return;
		List<BST> bsts = beans(table, BST::fromRow);
		BST open = pm.getBST4BSPSearchModel();
		// The opened basket is found with indexOf, so it is matched by BST's equals.
		int i = bsts.indexOf(open);
		if (i >= 0) {
			// A year of 0 or less means the new row carries no delivery date, so the date held on
			// the device is copied into it and survives the refresh.
			if (bsts.get(i).getlDateYear() <= 0)
				bsts.get(i).setLDate(open.getlDateYear(), open.getlDateMonth(), open.getlDateDay());
			pm.setBST4BSPSearchModel(bsts.get(i));
		}
		pm.getBSTSearchModel().setItems(bsts);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callbacks = (BSPResultListener) activity;
		pm = app.getPresentationModel();
		pm.registerServerEventConsumer(this, EVENTS);
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		// A fragment recreated with saved state skips this first request.
		if (savedInstanceState == null)
			app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.BSP_RESULT_LIST_INITIALIZATION));
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bsp_result_list, container, false);
		// With details true, tapping a position opens its article details through the host.
		adapter = new BSPListAdapter(hostActivity, pm.getBSPSearchModel(), callbacks, root, R.string.bsp_result_list_empty,
				true);
		return root;
	}

	@Override
	protected void onResume0() {
		// Tells the host on every resume which child is shown.
		callbacks.setChildFragment(this, true);
	}

	@Override
	public void onDestroyView() {
		// Without this, the shared position model would keep calling the adapter of the destroyed
		// view.
		pm.getBSPSearchModel().unregisterObserver(adapter);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Runs while pm is still set; pm is not cleared in this class.
		pm.removeServerEventConsumer(this, EVENTS);
		callbacks = BSPResultFragment.DEFAULT_CALLBACKS;
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	@Override
	public void onNotifyQuickOrder(BSP bsp, String code) {
		BSPListAdapter.toast(hostActivity, bsp, code);
	}

	/** Asks for the opened basket's positions and for the baskets. */
	@Override
	public Property[] getRequestProperties() {
		BST bst = pm.getBST4BSPSearchModel();
		// With no opened basket this returns null and nothing is requested; otherwise it asks for
		// that basket's positions by id and for the whole basket list.
		return bst == null ? null : new Property[] { new Property("E_BSK_TV", "SELECT_BSKTV_BY_ID", bst.id),
				new Property("E_BSK_TV", "SELECT_BSKTV_LIST", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	@Override
	public void executeResponse() {
		// Copied before posting, so the run uses this answer even if responses is replaced before
		// the post runs.
		final Property[] answer = responses;
		// Applied on the main thread because the models' observers update views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object bsps = RequestManager.getResponseValue(answer, "E_BSK_TV", "SELECT_BSKTV_BY_ID");
				// Without a position table the current positions stay.
				if (bsps != null)
					pm.getBSPSearchModel().setItems(beans(bsps, BSP::fromRow));
				showBaskets(pm, RequestManager.getResponseValue(answer, "E_BSK_TV", "SELECT_BSKTV_LIST"));
			}
		});
	}
}
