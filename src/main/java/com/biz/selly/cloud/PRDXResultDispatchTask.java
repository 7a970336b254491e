package com.biz.selly.cloud;

import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.PRD;

/**
 * Puts each received PRD on the session's articles with its product id, then tells the session
 * and the activity.
 */
final class PRDXResultDispatchTask implements Runnable {

	final PRDXFeedReceiver receiver;

	final Parcelable[] result;

	PRDXResultDispatchTask(PRDXFeedReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			for (Parcelable p : result) {
				PRD prd = (PRD) p;
				for (int i = 0; i < receiver.articleList.size(); i++) {
					ArticleItem item = receiver.articleList.getArticle(i);
					if (item != null && prd.getPrdIdStr() != null && prd.getPrdIdStr().equals(item.getPrdIdStr())) {
						item.setPRD(prd);
					}
				}
			}
			receiver.articleList.notifyDataHasChanged();
		} catch (Exception e) {
			((FoodApp) receiver.activity.app).handleException(e);
		}
		receiver.activity.onNotifyPRDXChanged();
	}
}
