package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.WST;

/**
 * One answer of the article search: its articles, current page and whether more pages follow.
 */
public class PendingRowSet extends EntityListModel<WST> {
}
