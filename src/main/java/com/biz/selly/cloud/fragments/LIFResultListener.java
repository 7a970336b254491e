/*
 * LIFResultItemClickListener calls it after selecting the tapped supplier.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.LIF;

/** Host callbacks of the supplier list. */
public interface LIFResultListener {

	void onItemSelected4EKL(LIF lif, int position);
}
