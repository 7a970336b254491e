/*
 * Builds a single choice of own list names and, on a pick, adds the held articles to the list at
 * that position through the host. The dialog shows itself from the constructor, so creating one is
 * enough.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.EKL;

import java.util.List;

/**
 * Asks into which of the own lists the articles go, and adds them to the picked one.
 */
final class EKLSelectionDialog extends ListChoiceDialog {

	private final WST7DetailActivity host;

	/**
	 * Raw list of EKL whose order fixes the label order, so the picked index maps straight back to
	 * the same entry.
	 */
	private final List ekls;

	private final ArticleItem[] items;

	EKLSelectionDialog(WST7DetailActivity context, FoodApp app, WST7DetailActivity host, List ekls, ArticleItem[] items) {
		super(context);
		this.host = host;
		this.ekls = ekls;
		this.items = items;
		String[] labels = new String[ekls.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((EKL) ekls.get(i)).getName();
		// -1 leaves no list checked.
		show(R.string.wst7detail_select_ekl0, labels, -1);
	}

	@Override
	void onPick(int which) {
		host.addArticlesToEKL((EKL) ekls.get(which), items);
	}
}
