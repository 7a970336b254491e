/*
 * Serves pictures by URL through a memory map, a file per URL under the app cache directory, and
 * HTTP downloads on a pool of three threads. DisplayImage records which URL each view wants and
 * shows a cached bitmap at once, or else the placeholder while it queues a load. The load fills
 * the memory map and posts to the main thread, which sets the bitmap only if the view still wants
 * that URL.
 */
package com.biz.selly.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures by URL: from memory, else from the file cache, else downloaded on a background
 * thread into both caches. The view shows the placeholder until its picture is there; the
 * placeholder picture itself (any URL ending in its file name) is drawn on the device.
 */
public class ImageLoader {

	private final File cacheDir;

	private final String placeholderName;

	private final Bitmap placeholder;

	/**
	 * Filled by background loads and emptied only by clearCache.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/** The URL each view is to show last; a late download for another URL is not shown. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final ExecutorService loaders = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, String placeholderUrl) {
		cacheDir = new File(context.getCacheDir(), "images");
		placeholderName = placeholderUrl.substring(placeholderUrl.lastIndexOf('/') + 1);
		// A 48 by 48 bitmap filled with one colour, so the placeholder never needs a download.
		placeholder = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		placeholder.eraseColor(0xFFCCCCCC);
	}

	public void DisplayImage(final String url, final ImageView view) {
		// Recorded before any early return, so a load still running for the view's previous URL
		// cannot overwrite what is shown now.
		views.put(view, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageBitmap(placeholder);
		// A null URL, or one naming the placeholder file, keeps the drawn placeholder and starts
		// no load.
		if (url == null || url.endsWith(placeholderName))
			return;
		loaders.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				// On failure the placeholder stays, and the next call for this URL tries again.
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(views.get(view)))
							view.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The file name comes from the hash and the length: for example "a" hashes to 97, giving
		// "61_1".
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
		try {
			if (!file.isFile()) {
				cacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					out.close();
					in.close();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Removes a partly written file so that it is not taken as cached next time.
			file.delete();
			return null;
		}
	}

	/** Drops the pictures from memory and from the file cache. */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
