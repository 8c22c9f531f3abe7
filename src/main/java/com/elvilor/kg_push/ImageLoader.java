package com.elvilor.kg_push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a profile photo from a URL in an ImageView: fetched on a worker thread, set on the
 * application's main thread, and only if the view still waits for that URL.
 */
public class ImageLoader {

	private final Handler handler;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		imageViews.put(imageView, url);
		imageView.setImageDrawable(null);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageDownloader.fetch(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
