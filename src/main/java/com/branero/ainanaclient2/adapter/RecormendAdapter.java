/*
 * Shows recommended goods as one full-width image per row and opens the goods detail screen when a
 * row is tapped. Each bind first shows the loading placeholder. It then fills the image from the
 * memory cache, from a file under Constant.savepath, or by downloading from the image string
 * itself. The detail screen receives the goods id through one shared Intent whose extra is
 * overwritten on every tap.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Recormend;
import com.branero.ainanaclient2.ui.Goods_detail_Activity;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class RecormendAdapter extends BaseAdapter {
	private ArrayList<Recormend> goodsLists;
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] urls;
	private int screenw;
	private int imghei;
	private Drawable drawable;
	private Intent intent_detail;

	/**
	 * item条目适配器
	 * 
	 * @param context
	 *            上下文引用
	 * @param goodsLists
	 *            推荐商品列表
	 * @param w
	 *            图片宽度
	 * */
	public RecormendAdapter(Context context, ArrayList<Recormend> goodsLists,int w) {
		this.mContext = context;
		this.screenw = w;
		// Height is 0.625 of the width, truncated: a width of 720 gives 450.
		this.imghei = (int) (w * 0.625f);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drawable = context.getResources().getDrawable(
				R.drawable.image_loading);
		this.goodsLists = goodsLists;
		this.intent_detail = new Intent(context, Goods_detail_Activity.class);
	}

	@Override
	public int getCount() {
		return goodsLists.size();
	}

	@Override
	public Recormend getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewhodler hodler = null;
		if (convertView == null) {
			hodler = new Viewhodler();
			convertView = mInflater.inflate(R.layout.image_item, null);
			hodler.img = (ImageView) convertView.findViewById(R.id.reco_imgView);
			convertView.setTag(hodler);
		} else {
			hodler = (Viewhodler) convertView.getTag();
		}
		final Recormend goods = goodsLists.get(position);
		String name = goods.getImg();
		// The placeholder goes in first so that a recycled row does not keep showing the previous
		// goods' picture while the new one loads.
		hodler.img.setImageDrawable(drawable);
		ViewGroup.LayoutParams param = hodler.img.getLayoutParams();
		param.height = imghei;
		param.width = screenw;
		hodler.img.setLayoutParams(param);
		Log.e("ffc", "Recormend bitmap ==" + name);
		int start = name.lastIndexOf("/");
		int end = name.length();
		// The kept name starts at the last slash and includes it; that string is both the cache
		// key and the file name under Constant.savepath.
		String iconname = name.substring(start, end);
		File file = new File(Constant.savepath, iconname);
		if (FileOperate.bitmaphascache(iconname)) {
			Log.e("ffc", "cache has bitmap ==" + iconname);
			hodler.img.setImageBitmap(FileOperate.getBitmapFromMemCache(iconname));
		} else if (file.exists()) {
			hodler.img.setTag(file.getAbsolutePath());
			FileOperate.showImage(hodler.img, file.getAbsolutePath(), screenw,
					imghei);
		} else {
			//地址设置成下载地址
			hodler.img.setTag(name);
			// Unlike the order adapter, this uses the image string as the full download address,
			// at the row's full width and height.
			VolleyTool.getInstance(mContext).downloadImage(mContext, screenw,
					imghei, hodler.img, name);
		}
		Log.e("ffc", goodsLists.get(position).toString());
		// Rebound on each bind so that a tap opens the goods now shown.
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
	
	/**
	 * Holds the single image view, cached in the row's tag.
	 */
	class Viewhodler {
		public ImageView img;
	}
}
