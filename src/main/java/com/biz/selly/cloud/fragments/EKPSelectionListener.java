/*
 * EKLListFragment passes the tapped row's position as the int named type.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKL;

/**
 * Host of EKLListFragment: told which shopping list the user tapped.
 */
public interface EKPSelectionListener {

	void onItemSelected4EKP(EKL item, int type);
}
