package com.biz.selly.cloud.beans;

/**
 * An entry of an article list: an article, product, list entry, basket position or watch, with the
 * master data of its article and the state the screens attach to it.
 */
public interface ArticleItem extends SellyArticle, SelectableDataBean {
}
