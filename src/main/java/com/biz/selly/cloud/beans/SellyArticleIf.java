/*
 * Joins the SellyDataBean and ArticleItem contracts into one type.
 */
package com.biz.selly.cloud.beans;

public interface SellyArticleIf extends SellyDataBean, ArticleItem {
}
