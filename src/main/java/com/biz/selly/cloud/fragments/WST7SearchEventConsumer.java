/*
 * Ignores the response data. On executeResponse it queues a SearchInputTask for the fragment's
 * search field, provided the app and field still exist. The field must be an AutoCompleteTextView
 * for the cast.
 */
package com.biz.selly.cloud.fragments;

import android.widget.AutoCompleteTextView;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * The search input's consumer: an event it is registered for closes the drop-down and keyboard.
 */
final class WST7SearchEventConsumer implements DataConsumer {

	final WST7SearchFragment fragment;

	WST7SearchEventConsumer(WST7SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		if (fragment.app != null && fragment.searchInput != null)
			fragment.app.invokeLater(new SearchInputTask(fragment, (AutoCompleteTextView) fragment.searchInput));
	}
}
