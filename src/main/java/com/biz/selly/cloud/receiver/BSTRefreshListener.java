/*
 * A single no-argument callback; the result task puts the refreshed baskets into the BST search
 * model.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the baskets were refreshed.
 */
public interface BSTRefreshListener {

	void onNotifyBSTChanged();
}
