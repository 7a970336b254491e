package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.ArticleItem;

/**
 * The shared article list that the detail screens page through.
 */
public class ArticleListModel extends EntityListModel<ArticleItem> {
}
