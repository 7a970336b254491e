package com.biz.selly.cloud;

import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.beans.WST;

/**
 * Puts each received PLB on the session's articles whose WST has its id, then tells the session
 * and the activity.
 */
final class PLBResultDispatchTask implements Runnable {

	final PLBFeedReceiver receiver;

	final Parcelable[] result;

	PLBResultDispatchTask(PLBFeedReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			for (Parcelable p : result) {
				PLB plb = (PLB) p;
				for (int i = 0; i < receiver.articleList.size(); i++) {
					ArticleItem item = receiver.articleList.getArticle(i);
					WST wst = item != null ? item.getWST() : null;
					if (wst != null && wst.id != null && wst.id.equals(plb.id)) {
						wst.setPLB(plb);
					}
				}
			}
			receiver.articleList.notifyDataHasChanged();
		} catch (Exception e) {
			((FoodApp) receiver.activity.app).handleException(e);
		}
		receiver.activity.onNotifyPLBChanged();
	}
}
