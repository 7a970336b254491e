/*
 * Null-object listener: callers can invoke it unconditionally, and its one selection callback has
 * an empty body.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ABO;

/**
 * Stands in for the host of ABOResultFragment while none is attached: picks go nowhere.
 */
class DefaultABOResultListener implements ABOResultListener {

	@Override
	public void onItemSelected4WST7Details(ABO abo) {
	}
}
