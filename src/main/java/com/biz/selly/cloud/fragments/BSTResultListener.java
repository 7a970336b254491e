/*
 * Called with the tapped basket and its position in the list.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.BST;

/** Host callbacks of the basket list. */
public interface BSTResultListener {

	void onItemSelected4BSP(BST bst, int position);
}
