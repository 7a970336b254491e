/*
 * Single callback interface; the tapped EKL comes with an int parameter named type.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKL;

/**
 * Host of BrowseFragment: told which own list the user tapped.
 */
public interface EKL0ResultListener {

	void onItemSelected(EKL item, int type);
}
