/*
 * Supplies the PLB-specific hooks of ArticleDispatchTask: the constructor takes the activity,
 * session and result from the receiver, and the hooks set one bean on one item and name the
 * activity callback.
 */
package com.biz.selly.cloud;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.beans.WST;

/**
 * Puts each received PLB on the session's articles whose WST has its id, then tells the session
 * and the activity.
 */
final class PLBResultDispatchTask extends ArticleDispatchTask {

	PLBResultDispatchTask(PLBFeedReceiver receiver, Parcelable[] result) {
		super(receiver.activity, receiver.articleList, result);
	}

	@Override
	void put(Parcelable bean, ArticleItem item) {
		PLB plb = (PLB) bean;
		WST wst = item != null ? item.getWST() : null;
		// Items without a WST or a WST id are skipped, and a PLB whose id differs leaves the item
		// unchanged.
		if (wst != null && wst.id != null && wst.id.equals(plb.id)) {
			wst.setPLB(plb);
		}
	}

	@Override
	void notifyActivity() {
		activity.onNotifyPLBChanged();
	}
}
