/*
 * A single callback that receives the ListModel now holding the copied elements.
 */
package com.biz.selly.cloud.models;

/**
 * Told when PresentationModel.transferListElements has copied a list into an edit list.
 */
public interface ListTransferListener {

	void onListTransferred(ListModel target);
}
