/*
 * Gives the ViewPager a page count cached from the shared ArticleListModel and a fresh
 * ArticlePageFragment for each position. The list's change notification refreshes that count and
 * rebuilds every page. It starts LoadArticleTask only when the article now under the pager differs
 * from loaded.
 */
package com.biz.selly.cloud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.control.DataSetChangeListener;
import com.biz.selly.cloud.fragments.ArticlePageFragment;
import com.biz.selly.cloud.models.ArticleListModel;

import java.util.List;

/**
 * One page per article of the article list. When the list changes under it (a navigation list
 * put in another article), the pages are made anew and the shown article's data is loaded.
 */
final class ArticlePagerAdapter extends FragmentStatePagerAdapter implements DataSetChangeListener {

	final WST7DetailActivity activity;

	/** The article whose data was loaded last. */
	volatile Object loaded;

	/** The page count as of the last notification: the pager must not see the list change untold. */
	private int count;

	ArticlePagerAdapter(WST7DetailActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		count = list().size();
	}

	private ArticleListModel list() {
		return ((FoodApp) activity.app).getPresentationModel().getArticleListModel();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void notifyDataSetChanged() {
		// The count changes only here, right before the pager is told, so getCount never jumps
		// between notifications.
		count = list().size();
		super.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return ArticlePageFragment.newInstance(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on each notification, since a
		// position may now hold another article.
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged(List items) {
		notifyDataSetChanged();
		if (activity.pager != null) {
			int pos = activity.pager.getCurrentItem();
			// Compared by identity: if the shown article is the one last loaded, no load starts,
			// and a position beyond the new size loads nothing.
			if (pos < list().size() && list().getItem(pos) != loaded)
				activity.app.executeThread(new LoadArticleTask(activity, pos));
		}
	}
}
