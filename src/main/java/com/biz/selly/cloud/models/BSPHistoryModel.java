package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.BSPHistory;

/**
 * The last articles put into a basket, with their quantities, oldest first.
 */
public class BSPHistoryModel extends ListModel<BSPHistory> {
}
