/*
 * download records which URL each view waits for. It then either sets a cached bitmap at once or
 * hands fetch to a pool of three threads. The result is cached and posted back to the main thread,
 * where pending decides whether the view still wants it. The pool and the cache are static and
 * shared by all instances, while pending belongs to each instance.
 */
package com.elvilor.kg_push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a photo from a URL into an ImageView: the download runs on a worker thread and the bitmap
 * is set on the main thread. Photos already fetched are kept in a small memory cache.
 */
public class ImageDownloader {

	// CORRECT: a list row's ImageView that was reused for another URL meanwhile keeps the newer photo.
	public enum Mode { CORRECT }

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * The limit is 4 MiB counted in bitmap bytes, so a 500x500 ARGB_8888 photo (1,000,000 bytes)
	 * takes about a quarter of it.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// The URL each ImageView is waiting for; only that URL's bitmap is set on it.
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private Mode mode = Mode.CORRECT;

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void download(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		Bitmap cached = cache.get(url);
		synchronized (pending) {
			// Recorded even on a cache hit, so an older fetch still running for this view finds a
			// different URL and is dropped.
			pending.put(imageView, url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The old photo of a reused row is cleared while the new one loads.
		imageView.setImageDrawable(null);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					// Failed fetches are not cached, so the next download of that URL tries the
					// network again.
					cache.put(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							// A view that was bound to another URL since this request started is
							// left untouched. When the fetch failed, the view keeps the cleared
							// image.
							if (!url.equals(pending.get(imageView))) {
								return;
							}
							pending.remove(imageView);
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 gives null, including redirects. Any exception, such as a
			// 15-second timeout, also gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
