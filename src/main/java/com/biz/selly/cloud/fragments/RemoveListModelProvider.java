/*
 * The model collects the entries removed in EditListFragment. The details transaction may be null
 * when the entries were not opened from an article.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.models.EntityListModel;
import com.biz.selly.cloud.transactions.EKL04WST7ViewDetailsTransaction;

/**
 * Host of EditListFragment: the entries removed while editing, and the transaction the entries
 * were opened in from an article's details, if any.
 */
public interface RemoveListModelProvider {

	EntityListModel getRemoveListModel();

	EKL04WST7ViewDetailsTransaction getCurrentEKL04WST7ViewDetailsTransaction();
}
