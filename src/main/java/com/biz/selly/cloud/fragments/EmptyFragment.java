/*
 * Gives ListScreenFragment the EKP0 search model, the ekp0 menu and the lists_ekp0_row layout;
 * because that row has a basket view, ListRowAdapter shows each entry's info with the change from
 * priceChange.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.DefaultServiceActivity;
import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.models.EntityListModel;
import com.biz.selly.cloud.models.ListModel;

/**
 * The entries of the own list shown (EKP0), with their price changes, basket and customer number
 * buttons; a tap opens an entry's details through the host (EditListModelProvider). On start the
 * entries get their suppliers with the customer numbers the buttons need (prefetchLKDService).
 */
public class EmptyFragment extends ListScreenFragment {

	@Override
	ListModel model() {
		return pm().getEKP0SearchModel();
	}

	@Override
	int menu() {
		return R.menu.ekp0_result_menue;
	}

	@Override
	int row() {
		return R.layout.lists_ekp0_row;
	}

	@Override
	protected void onStart0() {
		EntityListModel<EKP> entries = pm().getEKP0SearchModel();
		// The same int array, one slot per entry, and the same model are passed to every prefetch
		// call; 3 entries give an int[3]. The host must be a DefaultServiceActivity.
		int[] asked = new int[entries.size()];
		for (EKP ekp : entries.getList())
			((DefaultServiceActivity) hostActivity).prefetchLKDService(ekp,
					"report.service.result.msg.lif.fetch.lkd.list.from.ekp0.results", entries, asked);
	}

	@Override
	Double priceChange(EKP ekp) {
		// Looked up by entry in the EKS statistics each time a row is drawn.
		return pm().getEKSStatistics().getDiff4Article(ekp);
	}

	@Override
	void onRowClicked(Object item, int position) {
		((EditListModelProvider) hostActivity).onItemSelected((EKP) item, position);
	}
}
