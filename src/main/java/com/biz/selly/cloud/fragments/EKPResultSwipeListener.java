/*
 * Reuses EKPSwipeListener's general constructor with EKPResultFragment's model and opener; the
 * supplier reads ekpSearchModel at each tap, so a model replaced later is still used.
 */
package com.biz.selly.cloud.fragments;

/**
 * Swipe list of EKPResultFragment: a tap opens the entry's details; once a row was swiped open
 * the swipe hint is no longer shown.
 */
class EKPResultSwipeListener extends EKPSwipeListener {

	EKPResultSwipeListener(EKPResultFragment fragment) {
		super(fragment, () -> fragment.ekpSearchModel, new EKPResultItemSelectionListener(fragment));
	}
}
