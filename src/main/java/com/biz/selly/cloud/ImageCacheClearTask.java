/*
 * Runnable wrapper that lets StartActivity's static clearImageCache be handed to a thread or
 * handler together with its activity and loader.
 */
package com.biz.selly.cloud;

import com.biz.selly.util.image.ImageLoader;

/**
 * Clears the picture cache.
 */
class ImageCacheClearTask implements Runnable {

	final StartActivity activity;

	final ImageLoader imageLoader;

	ImageCacheClearTask(StartActivity activity, ImageLoader imageLoader) {
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	@Override
	public void run() {
		StartActivity.clearImageCache(activity, imageLoader);
	}
}
