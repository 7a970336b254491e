/*
 * Matches each ABO to every session article with the same product id, then refreshes the session
 * once and notifies the listener.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.ArticleItem;

/**
 * Gives each article of the session the ABO of its product that came, and tells the listener.
 */
class ABOServiceResultTask implements Runnable {

	final ABOServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	ABOServiceResultTask(ABOServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		if (receiver.session != null) {
			// Unlike the refresh task, result must not be null here, or the loop throws.
			for (Parcelable p : result) {
				ABO abo = (ABO) p;
				for (int i = 0; i < receiver.session.size(); i++) {
					ArticleItem article = receiver.session.getArticle(i);
					// ABOs without a product id are skipped; if two ABOs share an id, the later
					// one wins.
					if (article != null && abo.getPrdIdStr() != null && abo.getPrdIdStr().equals(article.getPrdIdStr()))
						article.setABO(abo);
				}
			}
			receiver.session.notifyDataHasChanged();
		}
		// This runs even when there is no session.
		ABOServiceBroadcastReceiver.notifyABOChanged(receiver);
	}
}
