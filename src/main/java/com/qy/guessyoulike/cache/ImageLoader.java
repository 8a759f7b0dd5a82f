/*
 * Shows remote icons in ImageViews. DisplayImage checks the in-memory map and the cache folder on
 * the calling thread. On a miss it hands the url to a pool of three threads, which save it to a
 * file, decode it through the same lookup and post the bitmap back to the main thread. The
 * imageViews map holds the url each view last asked for, and a loaded bitmap is set only if the
 * view still wants that url.
 */
package com.qy.guessyoulike.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.qy.guessyoulike.util.FileManager;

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
 * Loads icons from a memory cache, then a file cache, then the network.
 */
public class ImageLoader {
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each ImageView should show now; list rows are recycled.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Posting through this handler runs the view update on the main thread, as ImageView requires.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(FileManager.getSaveFilePath());
	}

	public void DisplayImage(String url, ImageView imageView, boolean loadOnlyFromCache) {
		// The url is recorded before any lookup, so an earlier, slower load for this view won't
		// overwrite what it shows.
		imageViews.put(imageView, url);
		Bitmap bitmap = getIconBitmap(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!loadOnlyFromCache) {
			executor.submit(new IconLoader(url, imageView));
		}
	}

	/**
	 * @return the cached bitmap of url, or null; never goes to the network
	 */
	public Bitmap getIconBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		File file = getFile(url);
		// A memory hit skips the file. A file that fails to decode yields null and is not put in
		// the map.
		if (bitmap == null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File getFile(String url) {
		// Files are named by the url's hashCode, so a given url always maps to the same file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private class IconLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		IconLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			try {
				cacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(getFile(url));
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				Log.e("ImageLoader", "icon " + url + ": " + e);
				return;
			}
			final Bitmap bitmap = getIconBitmap(url);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Skips a view that has been pointed at another url since this load began.
					if (bitmap != null && url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
