/*
 * Each answer reaches it on the main thread through ServerEventConsumer and fills the fragment's
 * rows, at most once.
 */
package com.biz.selly.cloud.fragments;

/**
 * Fills PRDDetailCommonFragment's detail rows once, on its initialization event.
 */
class PRDDetailCommonEventConsumer extends ServerEventConsumer {

	private final PRDDetailCommonFragment fragment;

	PRDDetailCommonEventConsumer(PRDDetailCommonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void objectRequestSucceeded(ObjectRequestSucceeded event) {
		try {
			// Skipped when already populated, or when no root view exists yet.
			if (!fragment.populated && fragment.rootView != null) {
				PRDDetailCommonFragment.populateDetails(fragment, fragment.inflater, fragment.rootView);
			}
		} catch (Exception e) {
			if (fragment.app != null)
				fragment.app.handleException(e);
		}
	}
}
