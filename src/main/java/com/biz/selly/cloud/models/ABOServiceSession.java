/*
 * Lets background services walk a screen's articles by position, fill them in, and then refresh
 * that screen through notifyDataHasChanged.
 */
package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * The ordered articles of one screen, which the background services complete (ABO, ESP, LKD, PLB,
 * PRD) and whose observers are then told.
 */
public interface ABOServiceSession {

	/** Position of the article (an equal one), or -1. */
	int getArticlePos(ArticleItem article);

	int size();

	ArticleItem getArticle(int position);

	ArticleItem getSelectedArticle();

	void notifyDataHasChanged();
}
