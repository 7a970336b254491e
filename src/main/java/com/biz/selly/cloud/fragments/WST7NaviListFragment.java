/*
 * Rows come from the host's current details transaction. The checked row is the article list
 * model's selected item, and a tap replaces that model's content with the tapped article alone.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.NaviListRow;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.transactions.EKLTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The navigation list beside the tablet article detail: the articles of the list the detail was
 * opened from (the transaction's filtered model); a tapped one is shown in the pager.
 */
public abstract class WST7NaviListFragment extends NaviListFragment {

	@Override
	List<NaviListRow> buildRows() {
		List<NaviListRow> rows = new ArrayList<NaviListRow>();
		EKLTransaction t = ((NaviListHost) hostActivity).getCurrentWST7ViewDetailsTransaction();
		// With no transaction or no filtered model, the list is empty rather than failing.
		ABOServiceSession model = t != null ? t.getFilteredModel() : null;
		for (int i = 0; model != null && i < model.size(); i++)
			rows.add(new NaviListRow(0, model.getArticle(i).getName(), model.getArticle(i)));
		return rows;
	}

	@Override
	Object current() {
		return app.getPresentationModel().getArticleListModel().getSelected();
	}

	@Override
	void onRowClicked(NaviListRow row) {
		ArticleItem item = (ArticleItem) row.getDataBean();
		ArticleListModel articles = app.getPresentationModel().getArticleListModel();
		// Identity check: tapping the article already selected leaves the model untouched.
		if (articles.getSelected() != item) {
			articles.setSelected(item);
			// The article list model then holds exactly the tapped item, one element instead of
			// the list the detail was opened from.
			articles.setItems(Collections.singletonList(item));
		}
	}
}
