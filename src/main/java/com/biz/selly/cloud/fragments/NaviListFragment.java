/*
 * Fills a single-choice ListView with rows from the subclass's buildRows, and checks each row
 * whose bean equals current(). onCreateView0 creates the view with an empty adapter. onStart0 and
 * every tap refill it through showRows. On a tap, onRowClicked lets the subclass change the
 * current bean first, so the refill checks the new one. The static attachLIFs is a helper the
 * subclasses share to link parsed articles to the suppliers already loaded.
 */
package com.biz.selly.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.adapters.NaviListRow;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.model.PresentationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation list beside a tablet screen: one row per entry of what the screen shows, the
 * current one checked; a tapped row becomes the current one.
 */
public abstract class NaviListFragment extends AbstractCloudFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreateView0 together with adapter, so showRows, which checks only adapter, can use
	 * it.
	 */
	ListView list;

	ArrayAdapter<NaviListRow> adapter;

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = (ListView) inflater.inflate(R.layout.navi_list, container, false);
		// The activated row layout shows the list's checked state. The backing list starts empty,
		// and showRows fills it.
		adapter = new ArrayAdapter<NaviListRow>(hostActivity, android.R.layout.simple_list_item_activated_1,
				new ArrayList<NaviListRow>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	protected void onStart0() {
		showRows();
	}

	@Override
	public void onDetach() {
		// With app cleared, a later showRows returns early instead of working on a detached
		// fragment.
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	/** Shows the rows anew with the current one checked. */
	void showRows() {
		// Before onCreateView0, or after onDetach, there is nothing to fill, so the call is
		// ignored.
		if (adapter == null || app == null)
			return;
		List<NaviListRow> rows = buildRows();
		adapter.clear();
		adapter.addAll(rows);
		// Checks are cleared first, so when current() is null or matches no row, no row stays
		// checked. A match is tested with equals on the row's bean.
		list.clearChoices();
		Object current = current();
		for (int i = 0; i < rows.size(); i++)
			if (current != null && current.equals(rows.get(i).getDataBean()))
				list.setItemChecked(i, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			onRowClicked(adapter.getItem(position));
			// The refill runs after the subclass handled the tap, so the row it made current
			// appears checked.
			showRows();
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/** Gives the articles the supplier, with its customer numbers, from the suppliers loaded. */
	static void attachLIFs(PresentationModel pm, List items) {
		// Locks on the list itself during the walk. Every element must be an ArticleItem, or the
		// cast fails.
		synchronized (items) {
			for (Object item : items) {
				WST wst = ((ArticleItem) item).getWST();
				// Items without a WST, or whose WST already has a supplier, are left as they are.
				if (wst != null && wst.getLIF() == null) {
					LIF lif = LIF.instance(wst.lifId, pm.getELLSearchModel().getList());
					// The LIF is attached only when getLKDs is not null. Otherwise the article
					// keeps a null LIF, and a later call tries again.
					if (lif.getLKDs() != null)
						wst.setLIF(lif);
				}
			}
		}
	}

	/**
	 * Rebuilt on every showRows.
	 */
	abstract List<NaviListRow> buildRows();

	/** The bean of the current row. */
	abstract Object current();

	/**
	 * Called on a tap, before showRows refills and re-checks the list.
	 */
	abstract void onRowClicked(NaviListRow row);
}
