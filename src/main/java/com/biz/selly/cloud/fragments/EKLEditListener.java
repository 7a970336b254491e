/*
 * EditModeFragment reads the edit model when it builds its view and the remove model on each
 * delete click, and forwards a tapped row to doEditEKL.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.models.EKL0SearchModel;

/**
 * Host of EditModeFragment: the copies of the own lists being edited, the removed ones, and the
 * rename of a list.
 */
public interface EKLEditListener {

	EKL0SearchModel getEditListModel();

	EKL0SearchModel getRemoveListModel();

	void doEditEKL(EKL item);
}
