package com.biz.selly.cloud.listeners;

import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.receiver.ABOChangeObserver;
import com.biz.selly.cloud.receiver.BSTChangeObserver;
import com.biz.selly.cloud.receiver.ELLChangeObserver;
import com.biz.selly.cloud.receiver.ESPChangeObserver;
import com.biz.selly.cloud.receiver.ESPChangeObserver2;

/**
 * Host of the article pages: tells them once when the data of the articles arrived (ABO, LKD,
 * PLB, PRD, ESP) and whenever the thumbnails change, and sends their PLB requests.
 */
public interface WST7DetailHost {

	void attachABOObserver(ABOChangeObserver observer);

	void attachLKDObserver(BSTChangeObserver observer);

	void attachPLBObserver(ELLChangeObserver observer);

	void attachPRDXObserver(ESPChangeObserver observer);

	void attachESPObserver(ESPChangeObserver2 observer);

	void detachABOObserver(ABOChangeObserver observer);

	void detachLKDObserver(BSTChangeObserver observer);

	void detachPLBObserver(ELLChangeObserver observer);

	void detachPRDXObserver(ESPChangeObserver observer);

	void detachESPObserver(ESPChangeObserver2 observer);

	void attachThumbnailChangeObserver(ThumbnailChangeObserver observer);

	void detachThumbnailChangeObserver(ThumbnailChangeObserver observer);

	void doPLBInsert(PLB[] plbs);
}
