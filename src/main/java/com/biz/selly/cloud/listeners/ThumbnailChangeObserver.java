/*
 * Callback that a WST7DetailHost calls after neighbouring article thumbnails change.
 */
package com.biz.selly.cloud.listeners;

/**
 * Told when the neighbour thumbnails of the articles changed.
 */
public interface ThumbnailChangeObserver {

	void onNotifyThumbnailsChanged();
}
