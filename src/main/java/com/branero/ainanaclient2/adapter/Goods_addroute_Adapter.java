/*
 * Backs a list of routes whose rows show a route name and a thumbnail. Rows are recycled through a
 * ViewHoder kept in each view's tag. A thumbnail is looked up first in FileOperate's memory cache
 * by file name, then as a file under Constant.savepath, and only then downloaded with Volley. A
 * download writes the picture to that same file and cache key, so later binds find it locally. The
 * route list grows only through appendList and empties only through clear.
 */
package com.branero.ainanaclient2.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Goods_addroute_Adapter extends BaseAdapter {

	private Activity context;
	private ArrayList<Route_List> list = new ArrayList<Route_List>();
	private LayoutInflater inflater;
	private int screenw;
	private Drawable drawable;
	private int imghei;

	public Goods_addroute_Adapter(Activity context, int screenw) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		this.screenw = screenw;
		// Target height for decoded images is five eighths of the screen width, so a 720 pixel
		// screen gives 450.
		imghei = (int) (screenw * 0.625);
	}

	/**
	 * Skips routes already present by Route_List.equals, so feeding the same page twice adds
	 * nothing. A null argument is ignored with no refresh; an empty list still triggers one.
	 */
	public void appendList(ArrayList<Route_List> routes) {
		if (routes != null) {
			for (int i = 0; i < routes.size(); i++) {
				if (!list.contains(routes.get(i))) {
					list.add(routes.get(i));
				}
			}
			notifyDataSetChanged();
		}

	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Route_List getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.goods_detail_addroute_item, null);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.goods_detail_add_route_tv);
			hoder.img_content = (ImageView) convertView.findViewById(R.id.goods_detail_add_route_img);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		if (hoder != null) {
			Route_List rList = list.get(position);
			hoder.tv_name.setText(rList.getRoute_name());
			String name = rList.getRoute_img();
			// The tag records which URL this row now expects; downloadImage and its callback
			// compare against it.
			hoder.img_content.setTag("http://www.shop.example/" + name);
			// Showing the loading drawable first keeps a recycled row from displaying the previous
			// route's picture while this one loads.
			hoder.img_content.setImageDrawable(drawable);
			ViewGroup.LayoutParams lp = hoder.img_content.getLayoutParams();
			// Height 90/2 = 45 and width 160/2 = 80 both go through DensityUtil.dip2px, giving a
			// 9:16 box.
			lp.height = DensityUtil.dip2px(context, 90 * 1.0f / 2);
			lp.width = DensityUtil.dip2px(context, 160 * 1.0f / 2);
			hoder.img_content.setLayoutParams(lp);
			// The file name keeps its leading slash, so "a/b/c.jpg" gives "/c.jpg", and a bare
			// "c.jpg" gives "/c.jpg" too.
			int start = name.lastIndexOf("/");
			int end = name.length();
			String iconname = "/" + name.substring(start + 1, end);
			File file = new File(Constant.savepath, iconname);
			if (FileOperate.bitmaphascache(iconname)) {
				Log.e("ffc", "cache has bitmap ==" + iconname);
				hoder.img_content.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
			} else if (file.exists()) {
				// Retagging with the file path means a download still pending for this row's URL
				// no longer matches it and will not overwrite the image.
				hoder.img_content.setTag(file.getAbsolutePath());
				Log.e("ffc", file.getAbsolutePath());
				FileOperate.showImage(hoder.img_content, file.getAbsolutePath(), screenw, imghei);
			} else {
				downloadImage(hoder.img_content, "http://www.shop.example/" + name);
			}
		}

		return convertView;
	}

	private void downloadImage(final ImageView itemImage, final String url) {

		// From getView the tag was just set to this URL, so the request goes out; a row retagged
		// since then is skipped.
		if (itemImage.getTag() != null && url.equals(itemImage.getTag().toString())) {
			ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {
					int start = url.lastIndexOf("/");
					int end = url.length();
					try {
						// 加载到内存中
						String iconname = url.substring(start, end);
						File file = FileUtil.getFilePath(Constant.savepath, iconname);
						if (!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						// The file on disk holds a quality 50 JPEG of the full decoded bitmap,
						// written before any scaling.
						response.compress(Bitmap.CompressFormat.JPEG, 50, fos);
						fos.close();
						// Scaled with height imghei and width screenw. The memory cache gets this
						// copy before rounding, so a later cache hit in getView shows it with
						// square corners.
						Bitmap bitmap = FileOperate.newzoomBitmap(response, imghei, screenw);
						FileOperate.addBitmapToMemoryCache(iconname, bitmap);
						bitmap = FileOperate.toRoundCorner(bitmap, 20);
						// A row reused for another route meanwhile keeps that route's image.
						if (itemImage.getTag() != null && url.equals(itemImage.getTag().toString())) {
							itemImage.setImageBitmap(bitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, screenw, 0, Bitmap.Config.RGB_565, null);
			// Tagging the request with its URL lets the queue cancel it by that tag.
			request.setTag(url);
			request.setShouldCache(true);
			VolleyTool.getInstance(context).getmRequestQueue().add(request);
		}
	}

	class ViewHoder {
		private TextView tv_name;
		private ImageView img_content;

	}
}
