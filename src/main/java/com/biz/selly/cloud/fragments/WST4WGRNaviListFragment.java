/*
 * Works in two modes, chosen by whether the host implements NaviListHost. In catalogue mode the
 * rows are the WGR search model's groups. Tapping another group, or starting with a selected group
 * not yet loaded, selects it and sends SET_WGR_BY_ID tagged with the group event. As the consumer
 * registered for that event, the fragment provides the SELECT_WST4WGR_LIST request, keeps the
 * answer, and moves the parsed articles into the WST4WGR search model on the main thread. Beside
 * the article detail, every step defers to WST7NaviListFragment.
 */
package com.biz.selly.cloud.fragments;

import android.app.Activity;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.adapters.NaviListRow;
import com.biz.selly.cloud.beans.WGR;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.ArrayList;
import java.util.List;

import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * Navigation of the catalogue: beside the group detail list the goods groups of the assortment,
 * a tapped group's articles loaded into the list (SORTIMENT/SET_WGR_BY_ID, SELECT_WST4WGR_LIST);
 * beside the article detail opened from the catalogue the group's articles.
 */
public class WST4WGRNaviListFragment extends WST7NaviListFragment implements DataConsumer {

	/**
	 * The one event type both sent with SET_WGR_BY_ID and registered for, which ties the group
	 * request to this consumer.
	 */
	private static final ServerEventType[] groupEvents = new ServerEventType[] {
			ServerEventType4FoodApp.WGR_SELECTED_FROMWST4WGRDETAILS };

	/**
	 * Set by the first load, so onStart0 loads the selected group at most once per instance.
	 */
	private boolean loaded;

	private Property[] responses;

	/** Beside the group detail list, not beside the article detail. */
	private boolean isCatalogue() {
		return !(hostActivity instanceof NaviListHost);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (isCatalogue())
			app.getPresentationModel().registerServerEventConsumer(this, groupEvents);
	}

	@Override
	public void onDetach() {
		// Checked before super.onDetach clears hostActivity, so the same mode as in onAttach
		// decides the removal.
		if (isCatalogue())
			app.getPresentationModel().removeServerEventConsumer(this, groupEvents);
		super.onDetach();
	}

	@Override
	protected void onStart0() {
		super.onStart0();
		WGR group = app.getPresentationModel().getWGRSearchModel().getSelected();
		// Loads only in catalogue mode, once, and only when a group is already selected.
		if (isCatalogue() && !loaded && group != null)
			load(group);
	}

	@Override
	List<NaviListRow> buildRows() {
		if (!isCatalogue())
			return super.buildRows();
		List<NaviListRow> rows = new ArrayList<NaviListRow>();
		for (WGR group : app.getPresentationModel().getWGRSearchModel().getList())
			rows.add(new NaviListRow(0, group.name, group));
		return rows;
	}

	@Override
	Object current() {
		return isCatalogue() ? app.getPresentationModel().getWGRSearchModel().getSelected() : super.current();
	}

	@Override
	void onRowClicked(NaviListRow row) {
		// In catalogue mode, a tap on the group that is already selected is ignored. The beans are
		// compared by identity, not equals.
		if (!isCatalogue())
			super.onRowClicked(row);
		else if (row.getDataBean() != current())
			load((WGR) row.getDataBean());
	}

	private void load(WGR group) {
		// Marked before the request, so a later onStart0 does not send it again. The selection is
		// set at once, so showRows checks the tapped group before its articles arrive.
		loaded = true;
		app.getPresentationModel().getWGRSearchModel().setSelected(group);
		app.executeRequest(new ServerRequest(new Property[] { new Property("SORTIMENT", "SET_WGR_BY_ID", group.id) },
				ServerEventType4FoodApp.WGR_SELECTED_FROMWST4WGRDETAILS));
	}

	@Override
	public Property[] getRequestProperties() {
		return new Property[] { new Property("SORTIMENT", "SELECT_WST4WGR_LIST", null) };
	}

	@Override
	public void setResponseProperties(Property[] responses) {
		this.responses = responses;
	}

	/** Puts the group's articles, with their suppliers, into the group detail list's model. */
	@Override
	public void executeResponse() {
		String[][] table = (String[][]) RequestManager.getResponseValue(responses, "SORTIMENT", "SELECT_WST4WGR_LIST");
		// A missing table or a detached fragment drops the answer.
		if (table == null || app == null)
			return;
		final PresentationModel pm = app.getPresentationModel();
		final List<WST> articles = new ArrayList<WST>();
		// Row 0 is passed with every later row to WST.fromRow and gives no article itself. For
		// example, 4 rows yield 3 articles, and a table with one row yields an empty list.
		for (int i = 1; i < table.length; i++)
			articles.add(WST.fromRow(table[0], table[i]));
		// Parsing runs on the calling thread. Linking suppliers and filling the model run on the
		// main thread through invokeLater.
		app.invokeLater(() -> {
			attachLIFs(pm, articles);
			pm.getWST4WGRSearchModel().setItems(articles);
		});
	}
}
