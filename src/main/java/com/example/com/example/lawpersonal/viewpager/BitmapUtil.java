/*
 * Caches images under lawpersonal/images on external storage, one PNG file per URL. Every method
 * goes through getFile, which names the file by the URL's hashCode in hex.
 */
package com.example.com.example.lawpersonal.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的本地缓存：每个URL一个文件
 */
public class BitmapUtil {
	private static File cacheDir() {
		return new File(Environment.getExternalStorageDirectory(), "lawpersonal/images");
	}

	public static File getFile(String imgUrl) {
		// URLs with the same hashCode share one file. "abc" hashes to 96354, so its file is
		// "17862"; negative hashes give eight hex digits.
		return new File(cacheDir(), Integer.toHexString(imgUrl.hashCode()));
	}

	public static void createCacheDir() {
		cacheDir().mkdirs();
	}

	public static boolean bitmapExists(String imgUrl) {
		return getFile(imgUrl).exists();
	}

	public static Bitmap getBitmap(String imgUrl) {
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(getFile(imgUrl).getPath());
	}

	public static void saveBitmap(Bitmap bitmap, String imgUrl) {
		// The directory is made first so the output stream can open.
		createCacheDir();
		try {
			FileOutputStream os = new FileOutputStream(getFile(imgUrl));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
