/*
 * Adapts swipe list events to an entry callback. A click on a row's front view looks up the entry
 * at that position in the model the supplier returns at that moment and passes it to open. Opening
 * a row by swiping sets a flag in the presentation model.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.EKPAdapterCallback;
import com.biz.selly.cloud.models.EKPSearchModel;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

import java.util.function.Supplier;

/**
 * Swipe list of EKP4EKLDetailFragment: a tap opens the entry's details; once a row was swiped open
 * the swipe hint is no longer shown.
 */
class EKPSwipeListener extends BaseSwipeListViewListener {

	private final AbstractCloudFragment fragment;

	/**
	 * Read at each click rather than stored, so the fragment may replace its model after this
	 * listener is created.
	 */
	private final Supplier<EKPSearchModel> entries;

	private final EKPAdapterCallback open;

	EKPSwipeListener(EKP4EKLDetailFragment fragment) {
		this(fragment, () -> fragment.ekpSearchModel, new EKPItemSelectionListener(fragment));
	}

	/** For a fragment whose entries model is read at each tap and whose open selects and shows an entry. */
	EKPSwipeListener(AbstractCloudFragment fragment, Supplier<EKPSearchModel> entries, EKPAdapterCallback open) {
		this.fragment = fragment;
		this.entries = entries;
		this.open = open;
	}

	@Override
	public void onClickFrontView(int position) {
		EKPSearchModel model = entries.get();
		// The click is skipped when there is no model or the position is past its end; for
		// example, position 5 in a model of 5 entries is skipped.
		if (model != null && position < model.size())
			open.onEKPSelected(model.getItem(position));
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		// When the fragment has no app, the flag is not set.
		if (fragment.app != null)
			fragment.app.getPresentationModel().setEKPSwipeLeftHasBeenAnimated(true);
	}
}
