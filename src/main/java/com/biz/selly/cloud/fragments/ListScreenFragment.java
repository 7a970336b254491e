/*
 * onCreateView0 inflates layout(), reads model() and binds the model through a new ListRowAdapter,
 * and each tap goes to onRowClicked with the adapter's item. model() is read again at every view
 * creation, and the earlier adapter is unregistered from its model first, so the fragment leaves
 * at most one observer behind. release also runs on detach.
 */
package com.biz.selly.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.biz.selly.cloud.R;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.models.ListModel;

/**
 * Base of the list screens' fragments: the rows of one model with a text while it is empty, and
 * the screen's options menu. Subclasses name the model, the menu, the row layout and what a tap
 * on a row does.
 */
abstract class ListScreenFragment extends AbstractCloudFragment implements AdapterView.OnItemClickListener {

	/**
	 * Model the current adapter observes; it is kept so that release unregisters from this same
	 * model even when model() would now return another.
	 */
	private ListModel model;

	private ListRowAdapter adapter;

	abstract ListModel model();

	abstract int menu();

	abstract int row();

	/**
	 * An override's layout must contain the lists_list and lists_empty ids.
	 */
	int layout() {
		return R.layout.lists_list;
	}

	/** Where removed rows go while editing. */
	ListModel removeModel() {
		return null;
	}

	/** The change of an entry's price that its row shows, or null. */
	Double priceChange(EKP ekp) {
		return null;
	}

	void onRowClicked(Object item, int position) {
	}

	PresentationModel pm() {
		return app.getPresentationModel();
	}

	@Override
	protected void onCreate0(Bundle savedInstanceState) {
		// Enables the options menu, so onCreateOptionsMenu inflates menu().
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(menu(), menu);
	}

	@Override
	protected View onCreateView0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(layout(), container, false);
		// Unregisters the adapter of an earlier view before the new one is created, so the old
		// model stops updating a list that is no longer shown.
		release();
		model = model();
		adapter = new ListRowAdapter(this, model, row());
		ListView list = (ListView) root.findViewById(R.id.lists_list);
		list.setAdapter(adapter);
		list.setEmptyView(root.findViewById(R.id.lists_empty));
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onRowClicked(adapter.getItem(position), position);
	}

	@Override
	public void onDetach() {
		// Runs before the references are cleared; release itself needs neither the host nor app.
		release();
		hostActivity = null;
		app = null;
		super.onDetach();
	}

	private void release() {
		if (adapter != null)
			model.unregisterObserver(adapter);
		adapter = null;
	}
}
