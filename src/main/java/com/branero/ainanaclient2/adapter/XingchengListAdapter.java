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
import com.branero.ainanaclient2.model.Xingcheng;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

/**
 * The proposed itineraries: a 16:9 image, the name and the price, in the order given.
 */
public class XingchengListAdapter extends BaseAdapter {

	class ViewHoder {
		private TextView tv_money;
		private TextView tv_name;
		private ImageView img_content;
		public RelativeLayout detail;
	}

	private LayoutInflater inflater;
	private ArrayList<Xingcheng> list = new ArrayList<Xingcheng>();
	private Context context;
	private Drawable drawable;
	private int imghei;
	private int screenw;

	public XingchengListAdapter(Context context, int screenwidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenwidth;
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		imghei = (int) (screenw * 0.5625);
	}

	public void appendData(ArrayList<Xingcheng> data) {
		if (data != null) {
			list.addAll(data);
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
	public Xingcheng getItem(int position) {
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
		Xingcheng xingcheng = list.get(position);
		hoder.img_content.setImageDrawable(drawable);
		String money = xingcheng.getMoney();
		if (money != null && money.contains(".")) {
			money = money.substring(0, money.indexOf("."));
		}
		hoder.tv_money.setText("￥" + money);
		hoder.tv_name.setText(xingcheng.getName());
		ViewGroup.LayoutParams param = hoder.img_content.getLayoutParams();
		param.height = imghei;
		param.width = screenw;
		hoder.img_content.setLayoutParams(param);
		hoder.detail.setLayoutParams(param);
		String name = xingcheng.getImg();
		if (name != null && name.length() > 0) {
			// Memory cache, then the saved file, then a download at half size.
			String iconname = name.substring(name.lastIndexOf("/"));
			File file = new File(Constant.savepath, iconname);
			if (FileOperate.bitmaphascache(iconname)) {
				hoder.img_content.setImageBitmap(FileOperate
						.getBitmapFromMemCache(iconname));
			} else if (file.exists()) {
				hoder.img_content.setTag(file.getAbsolutePath());
				FileOperate.showImage(hoder.img_content,
						file.getAbsolutePath(), screenw, imghei);
			} else {
				hoder.img_content.setTag("http://www.app-server.example/" + name);
				VolleyTool.getInstance(context).downloadImage(context,
						screenw / 2, imghei / 2, hoder.img_content,
						"http://www.app-server.example/" + name);
			}
		}
		return convertView;
	}
}
