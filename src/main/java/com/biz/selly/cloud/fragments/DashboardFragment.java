/*
 * Registers with the host for EKS and ABO statistics changes from attach to detach and redraws the
 * matching pair of tiles on each change. Notifications that arrive before the view exists are
 * ignored, so onCreateView0 draws both pairs itself. The host must be a DefaultServiceActivity.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.selly.cloud.DefaultServiceActivity;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.receiver.ABOStatisticsListener;
import com.biz.selly.cloud.receiver.EKSStatisticsListener;

/**
 * The dashboard tiles: price updates and watched prices from the EKS statistics, ingredient
 * updates and watched products from the ABO statistics. They follow the host's statistics
 * notifications; a tap starts the module through the host's DashboardCallbacks.
 */
public class DashboardFragment extends AbstractCloudFragment implements EKSStatisticsListener, ABOStatisticsListener {

	private View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DefaultServiceActivity) activity).attachEKSStatisticsObserver(this);
		((DefaultServiceActivity) activity).attachABOStatisticsObserver(this);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		// Notifications received while rootView was null were dropped, so drawing here shows the
		// current counts.
		onNotifyEKSStatisticsChanged();
		onNotifyABOStatisticsChanged();
		return rootView;
	}

	/**
	 * On each start of the fragment, compares the server's recommended version code with the
	 * installed one.
	 */
	@Override
	protected void onStart0() {
		// A newer version recommended by the server is offered once a day.
		if (app.getRecommendedVersionCode() > app.getVersionCode()) {
			((DefaultServiceActivity) hostActivity).showUpdateRecommendedDialog();
		}
	}

	@Override
	public void onDetach() {
		((DefaultServiceActivity) hostActivity).detachEKSStatisticsObserver(this);
		((DefaultServiceActivity) hostActivity).detachABOStatisticsObserver(this);
		// Cleared once the observers are detached, so any later notification returns early.
		rootView = null;
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	@Override
	public void onNotifyEKSStatisticsChanged() {
		// With no view yet, or no view any more, there is nothing to draw.
		if (rootView == null) {
			return;
		}
		EKSStatistics s = app.getPresentationModel().getEKSStatistics();
		// The EKS counts fill the price tiles. Zero or fewer updates show the no-updates header,
		// while 5 show the update header followed by ": 5". Exactly 1 watched price uses the
		// singular text; any other count uses the plural with "{0}" filled in, and a negative
		// count shows as 0.
		setTiles(R.id.dashboard_wstprse_updates, R.id.dashboard_wstprse_watched, s.updatedCount, s.watchedCount,
				R.string.dashboard_header_no_wstprse_updates, R.string.dashboard_header_wstprse_updates,
				R.string.dashboard_price_is_being_watched, R.string.dashboard_prices_are_being_watched);
	}

	@Override
	public void onNotifyABOStatisticsChanged() {
		if (rootView == null) {
			return;
		}
		ABOStatistics s = app.getPresentationModel().getABOStatistics();
		setTiles(R.id.dashboard_ingredient_updates, R.id.dashboard_ingredient_watched, s.updatedCount,
				s.watchedCount, R.string.dashboard_header_no_ingredient_updates,
				R.string.dashboard_header_ingredient_updates, R.string.dashboard_product_is_being_watched,
				R.string.dashboard_products_are_being_watched);
	}

	/** Texts as the statistics notifications word them. */
	private void setTiles(int updatesId, int watchedId, int updated, int watched, int noUpdatesRes, int updatesRes,
			int oneWatchedRes, int watchedRes) {
		((TextView) rootView.findViewById(updatesId)).setText(updated <= 0 ? getString(noUpdatesRes)
				: getString(updatesRes) + ": " + updated);
		((TextView) rootView.findViewById(watchedId)).setText(watched == 1 ? getString(oneWatchedRes)
				: getString(watchedRes).replace("{0}", String.valueOf(Math.max(watched, 0))));
	}
}
