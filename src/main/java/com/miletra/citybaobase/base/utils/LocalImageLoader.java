/*
 * Shows local image files in ImageViews through one shared loader. A request first checks an LRU
 * memory cache. On a miss, one of two worker threads decodes the file, reduced so both sides stay
 * under 1440 pixels. The result is set on the main thread, but only if the view still asks for
 * that path. The view's tag holds its current path, so the tag must not be used for anything else
 * while loading.
 */
package com.miletra.citybaobase.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from local files (picked photos) in ImageViews: decodes them scaled down on a
 * background thread, keeps them in a memory cache and sets them on the main thread. A file that
 * can't be decoded shows {@link #mErrorImageBitmap}.
 */
public class LocalImageLoader {

	/** 最长边的目标像素 */
	private static final int MAX_SIDE = 720;

	/** Picture shown for files that can't be decoded: a plain grey square. */
	public static Bitmap mErrorImageBitmap;

	private static LocalImageLoader mInstance;

	static {
		// Built once when the class loads and shared by every failed load.
		mErrorImageBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		mErrorImageBitmap.eraseColor(Color.LTGRAY);
	}

	private final LruCache<String, Bitmap> mCache;
	/**
	 * Two workers, so at most two files decode at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService mPool = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private LocalImageLoader() {
		// The cache holds up to an eighth of the maximum heap, counted in bytes by sizeOf.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts the bitmap's pixel bytes, which matches the byte budget set in the
				// constructor.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized LocalImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new LocalImageLoader();
		}
		return mInstance;
	}

	/**
	 * Shows the picture at localPath in imageView. If the view is handed another path before this
	 * one is decoded, the older picture is dropped.
	 */
	public void loadImage(final String localPath, final ImageView imageView) {
		// Set before the cache check, so a cached hit also cancels any older decode still pending
		// for this view.
		imageView.setTag(localPath);
		Bitmap cached = mCache.get(localPath);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = decode(localPath);
				if (decoded != null) {
					// Only successful decodes are cached, so an unreadable file is decoded again
					// on its next request.
					mCache.put(localPath, decoded);
				}
				final Bitmap bitmap = decoded != null ? decoded : mErrorImageBitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled list view may have been given a newer path meanwhile; a
						// mismatch drops this result.
						if (localPath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read. An unreadable file leaves outWidth and
		// outHeight at -1, so sample stays 1 and the second decode returns null.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while half the current size still reaches 720. Example: 4000x3000
		// gives sample 4, which decodes at 1000x750.
		while (opts.outWidth / (sample * 2) >= MAX_SIDE || opts.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
