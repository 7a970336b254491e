/*
 * Redraws the basket rows on the main thread, whichever thread runs the task, and does nothing
 * when the fragment has no adapter.
 */
package com.biz.selly.cloud.fragments;

import android.os.Handler;
import android.os.Looper;

/**
 * Run once the customer numbers of the listed baskets' suppliers are loaded: the rows are drawn
 * again and can now be opened.
 */
class BSTListItemClickTask implements Runnable {

	private final BSTResultFragment fragment;

	BSTListItemClickTask(BSTResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The adapter is null while the fragment has no created view.
				if (fragment.adapter != null)
					fragment.adapter.notifyDataSetChanged();
			}
		});
	}
}
