/*
 * Subclasses decide in put whether a bean belongs to an article. Run offers every bean to every
 * article, then tells the session and finally the activity.
 */
package com.biz.selly.cloud;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ABOServiceSession;

/**
 * Base of the tasks that put each bean a service answered on the session's articles it belongs
 * to, then tell the session and the activity.
 */
abstract class ArticleDispatchTask implements Runnable {

	final DefaultServiceActivity activity;

	final ABOServiceSession articleList;

	final Parcelable[] result;

	ArticleDispatchTask(DefaultServiceActivity activity, ABOServiceSession articleList, Parcelable[] result) {
		this.activity = activity;
		this.articleList = articleList;
		this.result = result;
	}

	/** Puts the bean on the article (which may be null) when it belongs to it. */
	abstract void put(Parcelable bean, ArticleItem item);

	/** Tells the activity that the articles changed. */
	abstract void notifyActivity();

	@Override
	public void run() {
		try {
			// Each bean meets every article, so 3 beans and 4 articles make 12 put calls, and size
			// is read anew each round.
			for (Parcelable p : result)
				for (int i = 0; i < articleList.size(); i++)
					put(p, articleList.getArticle(i));
			articleList.notifyDataHasChanged();
		} catch (Exception e) {
			activity.app.handleException(e);
		}
		notifyActivity();
	}
}
