/*
 * Static image helpers built around one process-wide LruCache of bitmaps, together with recursive
 * size and delete of a cache directory and JSON encoders for order items and enrolled people. The
 * decode helpers subsample a file with BitmapFactory before any scaling or corner rounding.
 * showImage and showImageNoConer pass the view, path and size to their task classes.
 * cleanchatCache empties the memory cache as well as the directory.
 */
package com.branero.ainanaclient2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import com.branero.ainanaclient2.model.Order_item;
import com.branero.ainanaclient2.model.Person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Image cache and file helpers. The memory cache is keyed by the file name part of the URL,
 * including its leading "/".
 */
public class FileOperate {

	/**
	 * The cap is one eighth of the VM's maximum heap, counted in bytes because sizeOf returns each
	 * bitmap's row bytes times its height; a 64 MB heap gives an 8 MB cap.
	 */
	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key wins and later puts for that key are ignored; a null
		// key or a null bitmap is never stored.
		if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public static boolean bitmaphascache(String key) {
		return mMemoryCache.get(key) != null;
	}

	/** 异步读取本地图片(圆角)，view的tag需等于path */
	public static void showImage(ImageView iv, String path, int w, int h) {
		new MyAsyncTask(iv, path, w, h).execute();
	}

	public static void showImageNoConer(ImageView iv, String path, int w, int h) {
		new MyAsyncTaskNoConer(iv, path, w, h).execute();
	}

	// 按不小于w*h的尺寸取样解码
	private static Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass only fills in opts.outWidth and opts.outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// A zero or negative w or h skips subsampling, so the image is decoded at full size.
		if (w > 0 && h > 0) {
			// Doubles the sample while one more halving still leaves both sides at least w by h: a
			// 4000x3000 file asked for 1000x700 stops at 4, giving 1000x750, because 8 would give
			// only 500x375.
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// BitmapFactory returns null when the file can't be decoded, and each caller passes that
		// null on.
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getPicBitmap(String path, int w, int h) {
		Bitmap bitmap = decode(path, w, h);
		// The corner radius is a fixed 20 pixels and is not scaled by density.
		return bitmap == null ? null : toRoundCorner(bitmap, 20);
	}

	public static Bitmap getPicBitmapNoCorner(String path, int w, int h) {
		return decode(path, w, h);
	}

	/** 解码并缩放为w*h */
	public static Bitmap getScalePicBitmap(String path, int w, int h) {
		Bitmap bitmap = decode(path, w, h);
		// Stretches to exactly w by h, so the aspect ratio is not kept.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 解码并按宽度w等比缩放 */
	public static Bitmap getBitmapWidth(String path, int w) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || w <= 0) {
			return bitmap;
		}
		// The height keeps the aspect ratio using integer division: 800x600 scaled to width 400
		// gives 600*400/800 = 300. This method decodes at full size, without subsampling.
		return Bitmap.createScaledBitmap(bitmap, w, bitmap.getHeight() * w / bitmap.getWidth(), true);
	}

	public static Bitmap getbiBitmapfromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 缩放到newWidth*newHeight（注意参数顺序为先高后宽） */
	public static Bitmap newzoomBitmap(Bitmap bitmap, int newHeight, int newWidth) {
		Matrix matrix = new Matrix();
		// The scale factors take the source to newWidth by newHeight; the result is a new bitmap.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps source pixels only
		// where the mask was drawn, so the corners of the ARGB_8888 output stay transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100, so any transparency is lost; NO_WRAP keeps the Base64
		// text on one line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String newRandomUUID() {
		return UUID.randomUUID().toString();
	}

	/** 目录下所有文件的字节数 */
	public static long getchatCacheSize(String dir) {
		return size(new File(dir));
	}

	private static long size(File file) {
		// A file counts its length; a directory adds up its children recursively, and a directory
		// whose listFiles returns null counts as 0.
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				total += size(f);
			}
		}
		return total;
	}

	/** 删除目录下的文件并清空内存缓存，返回删除的文件数，失败返回-1 */
	public static int cleanchatCache(String dir) {
		// The memory cache is cleared first, even if deleting files fails afterwards.
		mMemoryCache.evictAll();
		return delete(new File(dir));
	}

	private static int delete(File dir) {
		int count = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// A subdirectory is emptied before it is deleted, because a non-empty directory
				// can't be removed; its files count toward the total, plus one for the
				// subdirectory itself.
				if (f.isDirectory()) {
					int n = delete(f);
					if (n == -1) {
						return -1;
					}
					count += n;
				}
				// The first failed delete ends the walk with -1; files already deleted stay
				// deleted, and the top directory itself is never removed.
				if (!f.delete()) {
					return -1;
				}
				count++;
			}
		}
		return count;
	}

	/** 订单商品列表，如[{"goods_id":"1","count":"2"}] */
	public static String getOrderjson(ArrayList<Order_item> orders) {
		JSONArray array = new JSONArray();
		try {
			for (Order_item item : orders) {
				JSONObject object = new JSONObject();
				object.put("goods_id", item.getGoods_id());
				object.put("count", item.getCount());
				array.put(object);
			}
		} catch (JSONException e) {
			// A JSONException stops adding items, but the items added so far are still returned.
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 报名人员列表，键与报名快照中的enroll_info一致 */
	public static String getPersonjson(ArrayList<Person> persons) {
		JSONArray array = new JSONArray();
		try {
			for (Person p : persons) {
				JSONObject object = new JSONObject();
				object.put("name", p.getName());
				object.put("type", p.getType());
				object.put("phone", p.getTell());
				object.put("idcard", p.getIdentity());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
