/*
 * Host hook that takes a purchase statistics row together with the list holding it.
 */
package com.biz.selly.cloud.callbacks;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.models.EKSList;

/**
 * Puts the article of a purchase statistics row into the basket.
 */
public interface BSPCallback {

	void doBSPDml(EKS item, EKSList list);
}
