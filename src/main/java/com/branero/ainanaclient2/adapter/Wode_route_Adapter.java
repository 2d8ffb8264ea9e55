/*
 * Shows the user's routes as full-width 16:9 image cards with a name and a whole-number price.
 * appendList adds routes not already in the list and clear empties it, each followed by a refresh.
 * getView reuses the row's holder and resets the image to a loading drawable. When the route has
 * an image path, it then takes the picture from the memory cache, else from a file under
 * Constant.savepath, else from a half-size VolleyTool download.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class Wode_route_Adapter extends BaseAdapter {

	class ViewHoder {
		private TextView tv_money;
		private TextView tv_count;
		private TextView tv_name;
		private ImageView img_content;
		public RelativeLayout detail;
	}

	private LayoutInflater inflater;
	/**
	 * Starts empty and only changes through appendList and clear.
	 */
	private ArrayList<Route_List> list = new ArrayList<Route_List>();

	private Context context;

	private Drawable drawable;

	private int imghei;

	private int screenw;

	public Wode_route_Adapter(Context context, int screenwidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenwidth;
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		// Height is 0.5625 of the width, truncated; a 1080 px screen gives 607.
		imghei = (int) (screenw * 0.5625);
	}

	public void appendList(ArrayList<Route_List> routes) {
		if (routes != null) {
			for (int i = 0; i < routes.size(); i++) {
				// Uses Route_List.equals to skip routes already shown.
				if (!list.contains(routes.get(i))) {
					list.add(routes.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		// Refreshes even when the list was already empty, unlike the order adapter's clear.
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
		// A recycled view is read back through its tag, which holds the holder set when it was
		// first inflated.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.route_list_item, null);
			hoder.tv_money = (TextView) convertView
					.findViewById(R.id.route_list_item_money_tv);
			hoder.tv_name = (TextView) convertView
					.findViewById(R.id.route_list_item_title_tv);
			hoder.img_content = (ImageView) convertView
					.findViewById(R.id.route_list_item_imgView);
			hoder.detail = (RelativeLayout) convertView
					.findViewById(R.id.route_list_content_rl);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		if (hoder != null) {
			Route_List rList = list.get(position);
			// The placeholder is set before any load so a recycled card does not show the previous
			// route's picture.
			hoder.img_content.setImageDrawable(drawable);
			String money = rList.getRoute_money();
			// The price text is cut at its first dot, not rounded: "299.50" shows as "299"; a
			// price without a dot or a null price is left as it is.
			if (money != null && money.contains(".")) {
				money = money.substring(0, money.indexOf("."));
			}
			hoder.tv_money.setText("￥" + money );
			hoder.tv_name.setText(rList.getRoute_name());
			ViewGroup.LayoutParams param = hoder.img_content.getLayoutParams();
			param.height = imghei;
			param.width = screenw;

			hoder.img_content.setLayoutParams(param);
			// The detail layout gets the same size as the image, so both span screenw by imghei.
			hoder.detail.setLayoutParams(param);
			String name = rList.getRoute_img();
			// A route with a null or empty image path keeps the loading drawable, and no load is
			// started.
			if (name != null && name.length() > 0) {
				int start = name.lastIndexOf("/");
				int end = name.length();
				// iconname keeps the leading slash, e.g. "/b.jpg", also for a bare "b.jpg".
				String iconname = "/" + name.substring(start + 1, end);
				File file = new File(Constant.savepath, iconname);
				if (FileOperate.bitmaphascache(iconname)) {
					hoder.img_content.setImageBitmap(FileOperate
							.getBitmapFromMemCache(iconname));
				} else {
					if (file.exists()) {
						hoder.img_content.setTag(file.getAbsolutePath());
						FileOperate.showImage(hoder.img_content,
								file.getAbsolutePath(), screenw, imghei);
					} else {
						hoder.img_content.setTag("http://www.app-server.example/"
								+ name);
						// The download asks for half the display size: on a 1080 px screen that is
						// 540 by 303.
						VolleyTool.getInstance(context).downloadImage(context,
								screenw / 2, imghei / 2, hoder.img_content,
								"http://www.app-server.example/" + name);
					}
				}
			}
		}
		return convertView;
	}
}
