/*
 * Contract between the article detail host and its pages: pages attach one observer per data kind
 * and one for thumbnails, detach each with the matching call, and hand PLB rows to the host for
 * insertion.
 */
package com.biz.selly.cloud.listeners;

import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.receiver.ABOChangeObserver;
import com.biz.selly.cloud.receiver.LKDChangeObserver;
import com.biz.selly.cloud.receiver.PLBChangeObserver;
import com.biz.selly.cloud.receiver.PRDXChangeObserver;
import com.biz.selly.cloud.receiver.ESPChangeObserver;

/**
 * Host of the article pages: tells them once when the data of the articles arrived (ABO, LKD,
 * PLB, PRD, ESP) and whenever the thumbnails change, and sends their PLB requests.
 */
public interface WST7DetailHost {

	/**
	 * Each attach pairs with the detach of the same kind further down.
	 */
	void attachABOObserver(ABOChangeObserver observer);

	void attachLKDObserver(LKDChangeObserver observer);

	void attachPLBObserver(PLBChangeObserver observer);

	void attachPRDXObserver(PRDXChangeObserver observer);

	void attachESPObserver(ESPChangeObserver observer);

	void detachABOObserver(ABOChangeObserver observer);

	void detachLKDObserver(LKDChangeObserver observer);

	void detachPLBObserver(PLBChangeObserver observer);

	void detachPRDXObserver(PRDXChangeObserver observer);

	void detachESPObserver(ESPChangeObserver observer);

	void attachThumbnailChangeObserver(ThumbnailChangeObserver observer);

	void detachThumbnailChangeObserver(ThumbnailChangeObserver observer);

	/**
	 * Pages pass their PLB rows here, and the host carries out the insert request.
	 */
	void doPLBInsert(PLB[] plbs);
}
