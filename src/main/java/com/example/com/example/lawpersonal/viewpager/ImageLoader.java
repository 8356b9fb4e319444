/*
 * Loads images by URL in three tiers: an in-memory LruCache, a file cache handled by BitmapUtil,
 * then an HTTP download that is saved to that file and decoded from it. displayImage answers from
 * memory on the calling thread. On a miss, it submits a PhotoToLoader to a five-thread pool, which
 * fetches the bitmap, stores it in memory, and posts a BitmapDisplayer to the UI thread of the
 * ImageView's Activity. A failed load shows R.drawable.ic_launcher instead.
 */
package com.example.com.example.lawpersonal.viewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.example.com.example.lawpersonal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载工具类：先查找内存缓存，再查找本地缓存，再查找网络
 */
@SuppressLint("NewApi")
public class ImageLoader {
	protected static final String TAG = "ImageLoader";
	protected static final boolean IS_DEBUG = true;
	/** 内存中的图片缓存，采用LRU算法 */
	private LruCache<String, Bitmap> mMemoryCache;
	// 线程池
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	public ImageLoader() {
		initCache();
	}

	/** 初始化内存缓存 */
	private void initCache() {
		// Example: a 64 MB heap gives maxMemory 65536 KB and a cache budget of 8192 KB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 内存缓存使用最大内存的1/8，单位为KB，与sizeOf一致
		int mCacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bitmaps smaller than 1 KB count as 0 here, so they never cause other entries to
				// be evicted.
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 显示图片
	 */
	@SuppressLint("NewApi")
	public void displayImage(final String imgUrl, ImageView imageView) {
		if (IS_DEBUG)
			Log.d(TAG, "开始获取Bitmap");
		// Only the memory lookup happens on the caller's thread; file and network work is handed
		// to the pool.
		Bitmap bitmap = getBitmapFromMemCache(imgUrl);
		if (bitmap != null) {
			if (IS_DEBUG)
				Log.d(TAG, "lru缓存中存在，直接显示");
			imageView.setImageBitmap(bitmap);
		} else {
			if (IS_DEBUG)
				Log.d(TAG, "lru缓存中不存在，尝试从本地或网络获取bitmap");
			queuePhoto(imgUrl, imageView);
		}
	}

	
	
	/**
	 * 先从本地缓存获取Bitmap,如果没有就从网络获取
	 */
	private Bitmap getBitmap(String imgUrl) {
		if (IS_DEBUG)
			Log.d(TAG, "先看看本地有没有图片缓存");
		Bitmap bitmap = null;
		// 先查看本地有没有图片缓存
		File file = BitmapUtil.getFile(imgUrl);
		// A local file is decoded only if it exists. If that decode returns null, the code falls
		// through to a download.
		if (file != null && file.exists()) {
			bitmap = getBitmapFromSdcard(imgUrl);
			if (IS_DEBUG)
				Log.d(TAG, "找到了本地的图片缓存");
		}
		// 如果本地也没有的话，就从网络上获取
		if (bitmap == null) {
			if (IS_DEBUG)
				Log.d(TAG, "本地中没有缓存，开始从网络获取");
			try {
				URL imageUrl = new URL(imgUrl);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				// The 10-second connect and read timeouts limit how long one pool thread can block
				// on a single image.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// 设置同意重定向
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				// The cache directory is created before the file is opened for writing. The bitmap
				// is then decoded from the saved file, not from the stream.
				BitmapUtil.createCacheDir();
				OutputStream os = new FileOutputStream(file);
				copyStream(is, os);
				os.close();
				bitmap = BitmapUtil.getBitmap(imgUrl);
			} catch (Exception ex) {
				Log.e("", "getBitmap catch Exception...\nmessage = "
						+ ex.getMessage());
				file.delete();// 下载不完整的缓存文件不留
				bitmap = null;
			}
		}
		return bitmap;
	}

	public void copyStream(InputStream is, OutputStream os) throws IOException {
		try {
			int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				// Reads up to 1024 bytes at a time until read returns -1. Errors are logged and
				// rethrown, so getBitmap's catch deletes the partial file. Neither stream is
				// closed here; the caller closes os.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception e) {
			Log.e("copyStream", "CopyStream catch Exception...");
			throw e;
		}
	}

	/**
	 * 向线程池提交加载图片的任务
	 */
	private void queuePhoto(String imgUrl, ImageView imageView) {
		PhotoToLoad photoToLoad = new PhotoToLoad(imgUrl, imageView);
		PhotoToLoader photoToLoader = new PhotoToLoader(photoToLoad);
		executorService.submit(photoToLoader);
		if (IS_DEBUG)
			Log.d(TAG, "向线程池提交了一个Runnable");
	}

	/**
	 * 将Bitmap加入到内存缓存
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept, so reloading the same URL does not replace the cached bitmap.
		// Null bitmaps are never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存中获取Bitmap
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap getBitmapFromSdcard(String imgUrl) {
		Bitmap bitmap = null;
		if (BitmapUtil.bitmapExists(imgUrl)) {
			bitmap = BitmapUtil.getBitmap(imgUrl);
			Log.d(TAG, "bitmap==" + bitmap);
		}
		return bitmap;
	}

	public void saveBitmapToSdcard(Bitmap bitmap, String imgUrl) {
		BitmapUtil.saveBitmap(bitmap, imgUrl);
	}

	/**
	 * 该对象主要负责将图片的URL和ImageView进行关联
	 */
	private class PhotoToLoad {
		public String imgUrl;
		public ImageView imageView;

		public PhotoToLoad(String url, ImageView imageView) {
			this.imgUrl = url;
			this.imageView = imageView;
		}
	}

	/**
	 * 负责从网络或本地加载图片Bitmap
	 */
	class PhotoToLoader implements Runnable {
		private PhotoToLoad photoToLoad;

		public PhotoToLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			Bitmap bitmap = getBitmap(photoToLoad.imgUrl);
			if (IS_DEBUG)
				Log.d(TAG, "getBitmap()的返回值=" + bitmap);
			if (bitmap != null) {
				addBitmapToMemoryCache(photoToLoad.imgUrl, bitmap);
			}
			if (IS_DEBUG)
				Log.d(TAG, "创建一个执行更新的Runnable");
			BitmapDisplayer bd = new BitmapDisplayer(bitmap,
					photoToLoad);

			if (IS_DEBUG)
				Log.d(TAG,
						"创建一个执行更新的Runnable11111"
								+ photoToLoad.imageView.getContext());
			// The ImageView's context must be an Activity, or this cast throws ClassCastException.
			// The update is posted to that activity's UI thread because views may only be changed
			// there.
			Activity activity = (Activity) photoToLoad.imageView.getContext();
			if (IS_DEBUG)
				Log.d(TAG, "创建一个执行更新的Runnable2222222");
			activity.runOnUiThread(bd);
			if (IS_DEBUG)
				Log.d(TAG, "向UI线程执行了一次图片更新");
		}
	}

	/**
	 * 负责更新ImageView
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		public void run() {
			// A null bitmap means neither the file cache nor the network produced an image.
			if (bitmap != null) {
				photoToLoad.imageView.setImageBitmap(bitmap);
				if (IS_DEBUG)
					Log.d(TAG, "为ImageView设置了获取到的图片");
			} else {
				photoToLoad.imageView.setImageResource(R.drawable.ic_launcher);
				if (IS_DEBUG)
					Log.d(TAG, "没有获取到bitmap，ImageView设置为默认图片");
			}
		}
	}
}
