/*
 * The filtered model of the returned transaction supplies WST7NaviListFragment's rows. A host
 * without this interface makes WST4WGRNaviListFragment show groups.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.transactions.EKLTransaction;

/**
 * Host of a navigation list beside the article detail: names the transaction whose list it shows.
 */
public interface NaviListHost {

	EKLTransaction getCurrentWST7ViewDetailsTransaction();
}
