/*
 * Observer with two roles: a change notification and a request to insert PLBs.
 */
package com.biz.selly.cloud.receiver;

import com.biz.selly.cloud.beans.PLB;

/**
 * Told when PLBs arrived for the articles of a session, and asked to insert new ones.
 */
public interface PLBChangeObserver {

	void onNotifyPLBChanged();

	void doPLBInsert(PLB[] plbs);
}
