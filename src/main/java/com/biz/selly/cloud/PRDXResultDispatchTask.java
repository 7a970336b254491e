/*
 * Supplies the PRD-specific hooks of ArticleDispatchTask: the constructor takes the activity,
 * session and result from the receiver, and the hooks set one PRD on one item and name the
 * activity callback.
 */
package com.biz.selly.cloud;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.PRD;

/**
 * Puts each received PRD on the session's articles with its product id, then tells the session
 * and the activity.
 */
final class PRDXResultDispatchTask extends ArticleDispatchTask {

	PRDXResultDispatchTask(PRDXFeedReceiver receiver, Parcelable[] result) {
		super(receiver.activity, receiver.articleList, result);
	}

	@Override
	void put(Parcelable bean, ArticleItem item) {
		PRD prd = (PRD) bean;
		// A PRD without an id string never matches, and an item whose id is null never equals a
		// non-null PRD id.
		if (item != null && prd.getPrdIdStr() != null && prd.getPrdIdStr().equals(item.getPrdIdStr())) {
			item.setPRD(prd);
		}
	}

	@Override
	void notifyActivity() {
		activity.onNotifyPRDXChanged();
	}
}
