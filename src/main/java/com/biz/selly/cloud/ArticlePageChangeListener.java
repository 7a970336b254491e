/*
 * On each page change, selects the matching article in the shared ArticleListModel and starts
 * LoadArticleTask for that position through executeThread.
 */
package com.biz.selly.cloud;

import android.support.v4.view.ViewPager;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.models.ArticleListModel;

/**
 * Selects the article the pager turned to and loads its data and neighbour thumbnails.
 */
final class ArticlePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final WST7DetailActivity activity;

	ArticlePageChangeListener(WST7DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		try {
			ArticleListModel list = ((FoodApp) activity.app).getPresentationModel().getArticleListModel();
			// A position past the list's end leaves the selection as it was, but the load task is
			// still started for it.
			if (position < list.size())
				list.setSelected(list.getItem(position));
			activity.app.executeThread(new LoadArticleTask(activity, position));
		} catch (Exception e) {
			activity.app.handleException(e);
		}
	}
}
