package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.EKP;

/**
 * Host of a shopping list's entries: opens a tapped entry's article.
 */
public interface EKPDetailListener {

	void onItemSelected4EKPDetails(EKP item);
}
