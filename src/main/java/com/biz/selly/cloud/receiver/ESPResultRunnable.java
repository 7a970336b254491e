/*
 * Matches every received ESP against the articles of the receiver's session and hands it to each
 * article whose WST has the same id. It then refreshes the session and tells the listener.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.ESP;
import com.biz.selly.cloud.beans.WST;

/**
 * Gives each article of the session the price watch (ESP) of its article that came, and tells the
 * listener.
 */
class ESPResultRunnable implements Runnable {

	final ESPServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	ESPResultRunnable(ESPServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		if (receiver.session != null) {
			for (Parcelable p : result) {
				ESP esp = (ESP) p;
				// Every article is scanned for every ESP, so several articles sharing one WST id
				// all get that ESP; articles without a WST, or with a null id on either side, are
				// skipped.
				for (int i = 0; i < receiver.session.size(); i++) {
					ArticleItem article = receiver.session.getArticle(i);
					WST wst = article != null ? article.getWST() : null;
					if (wst != null && wst.id != null && esp.wstId != null && wst.id.compareTo(esp.wstId) == 0)
						wst.setESP(esp);
				}
			}
			receiver.session.notifyDataHasChanged();
		}
		// This runs even without a session, so the listener hears of every answer.
		ESPServiceBroadcastReceiver.notifyChanged(receiver);
	}
}
