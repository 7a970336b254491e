/*
 * Two host hooks: one is given the article and its row, the other the row alone.
 */
package com.biz.selly.cloud.callbacks;

import com.biz.selly.cloud.beans.EKS;
import com.biz.selly.cloud.beans.WST;

/**
 * Sends the changes of a purchase statistics row's price watch (ESP) and of its alarm limit (ESA).
 */
public interface ESPCallback {

	void doESPDml(WST article, EKS item);

	void doESADml(EKS item);
}
