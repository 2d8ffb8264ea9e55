/*
 * Lets Volley's ImageLoader read and write the same static LruCache that FileOperate fills, so a
 * bitmap stored by either one is found by both under the same key.
 */
package com.branero.ainanaclient2.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/** Volley ImageLoader的内存缓存，与FileOperate共用一个图片缓存 */
public class BitmapCache implements ImageLoader.ImageCache {

	@Override
	public Bitmap getBitmap(String url) {
		return FileOperate.getBitmapFromMemCache(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		FileOperate.addBitmapToMemoryCache(url, bitmap);
	}
}
