/*
 * Single callback that passes the tapped NaviListRow to its host.
 */
package com.biz.selly.cloud.receiver;

import com.biz.selly.cloud.adapters.NaviListRow;

/**
 * Host of the article detail's actions: carries out a tapped action row for the selected article.
 */
public interface ItemSelectionListener {

	void onItemSelected(NaviListRow row);
}
