/*
 * Works in one of two modes, chosen by whether the receiver has a session. With one, each received
 * LIF is set on every article whose WST refers to its id. Without one, only its customer numbers
 * are copied onto the matching supplier already in the search model. The listener is told in both
 * modes.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.WST;

/**
 * Gives each article of the session its supplier with the customer numbers (LKDs) that came;
 * without a session, the suppliers of this process's supplier list get them. Then tells the
 * listener.
 */
class LKDResultRunnable implements Runnable {

	final LKDServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	LKDResultRunnable(LKDServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		for (Parcelable p : result) {
			LIF lif = (LIF) p;
			if (receiver.session == null) {
				LIF known = receiver.app.getPresentationModel().getELLSearchModel().getItem(lif);
				// A supplier not found in the model is ignored, and when the model returns this
				// very instance there is nothing to copy.
				if (known != null && known != lif)
					known.setLKDs(lif.getLKDs());
				continue;
			}
			for (int i = 0; i < receiver.session.size(); i++) {
				ArticleItem article = receiver.session.getArticle(i);
				WST wst = article != null ? article.getWST() : null;
				if (wst != null && wst.lifId != null && lif.id != null && wst.lifId.compareTo(lif.id) == 0)
					wst.setLIF(lif);
			}
		}
		if (receiver.session != null)
			receiver.session.notifyDataHasChanged();
		LKDServiceBroadcastReceiver.notifyChanged(receiver);
	}
}
