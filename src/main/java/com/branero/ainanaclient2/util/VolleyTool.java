/*
 * Holds one shared Volley request queue and image loader, and downloads list images into an
 * ImageView while saving each one to a local file and a memory cache. getInstance creates the
 * instance on the first call and returns it afterwards until release clears it. downloadImage
 * queues an ImageRequest whose success callback shows the bitmap, writes it as a JPEG and caches
 * it under its file name.
 */
package com.branero.ainanaclient2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.branero.ainanaclient2.constant.Constant;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VolleyTool {
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private static VolleyTool mInstance = null;

	private VolleyTool(Context cxt) {
		mRequestQueue = Volley.newRequestQueue(cxt, null);

		// The loader reuses the same queue, so image loads and other requests share one set of
		// network threads.
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}

	public static VolleyTool getInstance(Context cxt) {
		if (mInstance == null) {
			mInstance = new VolleyTool(cxt);
		}
		return mInstance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public void release() {
		mImageLoader = null;
		mRequestQueue = null;
		// Clearing the static reference makes the next getInstance call build a new queue and
		// loader.
		mInstance = null;
	}

	/**
	 * 下载图片.
	 * @param itemImage  列表项控件
	 */
	public void downloadImage(final Context context, final int screenw,
			final int imghei, final ImageView itemImage, final String url) {
		// The view's tag must equal the url; a recycled list row tagged with another url gets no
		// request.
		if (itemImage.getTag() == null
				|| !url.equals(itemImage.getTag().toString()))
			return;
		ImageRequest request = new ImageRequest(url,//请求地址
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(final Bitmap bit) {
						itemImage.setImageBitmap(bit);
						Log.e("ffc","bit.wi=="+bit.getWidth()+"  bit.hei=="+bit.getHeight());

						// 文件位置
					
						try {
							//获取文件名
							int start = url.lastIndexOf("/");
							int end = url.length();
							String iconname = url.substring(start, end);
							//缓存文件
							File file = FileUtil.getFilePath(Constant.savepath,
									iconname);
							if (!file.exists()) {
								file.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream(file);
							// Saved at JPEG quality 50, so the cached file is smaller and lossy
							// compared with the downloaded bitmap.
							bit.compress(Bitmap.CompressFormat.JPEG, 50, fos);
							fos.flush();
							fos.close();
							//缓存bitmap
							FileOperate.addBitmapToMemoryCache(iconname, bit);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}, 
				screenw,//允许的宽度
				imghei,//允许的高度
				Bitmap.Config.ARGB_4444, // 图像属性
				null// 错误监听
		);
		request.setTag(url);
		// Volley's own cache is turned off; reuse instead relies on the saved file and
		// FileOperate's memory cache.
		request.setShouldCache(false);
		VolleyTool.getInstance(context).getmRequestQueue().add(request);
	}
}
