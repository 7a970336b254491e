package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.PLB;

/**
 * Cached price-list requests (PLB) per article.
 */
public class PlbSearchModel extends ListModel<PLB> {
}
