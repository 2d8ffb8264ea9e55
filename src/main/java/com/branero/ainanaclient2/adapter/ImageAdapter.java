/*
 * Fills a list with one full-width picture per goods item and opens the goods detail screen when a
 * row is tapped. Each picture comes from FileOperate's memory cache by file name, else from a file
 * under Constant.savepath, else from a VolleyTool download at half size.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.ui.Goods_detail_Activity;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context mContext;
	private String urls[];
	private int screenw;
	private int imghei;
	/**
	 * The caller's list is kept by reference, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<GoodsList> goodsLists;
	/**
	 * One Intent serves every row; each tap overwrites its goods_id extra before starting the
	 * activity.
	 */
	private Intent intent_detail;

	public ImageAdapter(Context c, ArrayList<GoodsList> goodsLists, int w) {
		mContext = c;
		screenw = w;
		// The height is 9:16 of the width, so 720 gives 405.
		imghei = (int) (w * 0.5625f);
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.goodsLists = goodsLists;
		intent_detail = new Intent(c, Goods_detail_Activity.class);
	}

	public int getCount() {
		return goodsLists.size();
	}

	public GoodsList getItem(final int position) {
		return goodsLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class Viewhodler {
		public ImageView img;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewhodler hodler;
		if (convertView == null) {
			hodler = new Viewhodler();
			convertView = mInflater.inflate(R.layout.image_item, null);
			hodler.img = (ImageView) convertView.findViewById(R.id.reco_imgView);
			convertView.setTag(hodler);
		} else {
			hodler = (Viewhodler) convertView.getTag();
		}

		final GoodsList goods = goodsLists.get(position);
		String name = goods.getImg();
		// Names that StringUtil.isHttpImg rejects get the site prefix; any other name is used as
		// it is.
		if (!StringUtil.isHttpImg(name)) {
			name = "http://www.shop.example/" + name;
		}
		hodler.img.setTag(name);
		ViewGroup.LayoutParams param = hodler.img.getLayoutParams();
		param.height = imghei;
		param.width = screenw;
		hodler.img.setLayoutParams(param);
		int start = name.lastIndexOf("/");
		int end = name.length();
		// The key keeps the leading slash, e.g. ".../img/p.jpg" gives "/p.jpg", and the same key
		// names the file under Constant.savepath.
		String iconname = name.substring(start, end);
		File file = new File(Constant.savepath, iconname);
		if (FileOperate.bitmaphascache(iconname)) {
			// 内存中
			Log.e("ffc", "cache has bitmap ==" + iconname);
			hodler.img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
		} else if (file.exists()) {
			hodler.img.setTag(file.getAbsolutePath());
			FileOperate.showImage(hodler.img, file.getAbsolutePath(), screenw, imghei);
		} else {
			hodler.img.setTag(name);
			// Requests half the display size, e.g. 360 by 202 on a 720 screen.
			VolleyTool.getInstance(mContext).downloadImage(mContext, screenw / 2, imghei / 2, hodler.img, name);
		}
		Log.e("ffc", goodsLists.get(position).toString());
		// A new listener is made on each bind and captures this row's goods, so a recycled row
		// opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent_detail.putExtra("goods_id", goods.getGoodsid());

				mContext.startActivity(intent_detail);
				Log.e("ffc", "position  \u88ab\u70b9\ufffd?==" + position);

			}
		});
		return convertView;
	}
}
