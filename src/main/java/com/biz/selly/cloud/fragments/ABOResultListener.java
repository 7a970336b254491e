/*
 * Single hook a host implements to open an ABO's details.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ABO;

/**
 * Host of ABOResultFragment: told which watched product (ABO) is to be shown in detail.
 */
public interface ABOResultListener {

	void onItemSelected4WST7Details(ABO abo);
}
