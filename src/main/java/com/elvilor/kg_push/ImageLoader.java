/*
 * Forwards each DisplayImage call to its own ImageDownloader; the Context argument is accepted but
 * not stored.
 */
package com.elvilor.kg_push;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a profile photo from a URL in an ImageView, the way ImageDownloader loads it: fetched on a
 * worker thread, set on the main thread, and only if the view still waits for that URL.
 */
public class ImageLoader {

	private final ImageDownloader downloader = new ImageDownloader();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		downloader.download(url, imageView);
	}
}
