/*
 * Carries the list being added to and a running collection of its articles. Callers first load the
 * existing ones, then append each batch that gets added.
 */
package com.biz.selly.cloud.transactions;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.EKL;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Searches articles to add to an own list (EKL0); the articles the list holds, and those added
 * on the way, are kept.
 */
public class EKL0AddArticleTransaction extends ActivityTransaction {

	private final EKL ekl;

	/**
	 * A Vector, so appends from different threads are synchronized; duplicates are kept.
	 */
	private final List articles = new Vector();

	public EKL0AddArticleTransaction(EKL ekl, String title, Class callerActivity) {
		super(TransactionType.EKL0_ADD_ARTICLE, title);
		this.ekl = ekl;
	}

	public EKL getEKL() {
		return ekl;
	}

	public void setExistingArticles(List existing) {
		// Replaces rather than merges, so earlier contents are dropped.
		articles.clear();
		articles.addAll(existing);
	}

	/** Records articles just added to the list. */
	public void addArticleResult(ArticleItem[] added) {
		articles.addAll(Arrays.asList(added));
	}
}
