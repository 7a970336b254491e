/*
 * Callbacks an article page hands its taps to: the three pictures pass the tapped view, and the
 * list and watch actions pass the article itself.
 */
package com.biz.selly.cloud.fragments;

import android.view.View;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * Host of an article page: the actions of the page's buttons and pictures.
 */
public interface ArticleItemActionListener {

	void onLeftThumbnailClicked(View v);

	void onRightThumbnailClicked(View v);

	void onCenterImageClicked(View v);

	void doEKL0AddArticle(ArticleItem[] items);

	void toggleABO(ArticleItem ai);
}
