/*
 * EmptyFragment calls onItemSelected, and EditListFragment reads getEditListModel when it builds
 * its view.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.models.EntityListModel;

/**
 * Host of the own list's entries (EmptyFragment, EditListFragment): the copies being edited, and
 * the entry the user tapped.
 */
public interface EditListModelProvider {

	EntityListModel getEditListModel();

	void onItemSelected(EKP ekp, int position);
}
