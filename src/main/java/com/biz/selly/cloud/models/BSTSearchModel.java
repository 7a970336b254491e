package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.BST;

/**
 * The user's baskets.
 */
public class BSTSearchModel extends ListModel<BST> {
}
