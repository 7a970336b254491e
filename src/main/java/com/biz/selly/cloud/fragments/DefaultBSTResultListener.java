/*
 * Null-object listener: the basket and row position passed to onItemSelected4BSP are dropped.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.BST;

/** Does nothing; used while the basket list is detached. */
class DefaultBSTResultListener implements BSTResultListener {

	@Override
	public void onItemSelected4BSP(BST bst, int position) {
	}
}
