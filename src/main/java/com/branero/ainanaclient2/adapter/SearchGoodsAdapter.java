/*
 * Feeds a list view with search-result goods items, each row showing a full-width 16:9 image, a
 * title, a subject, a distance in kilometres and a price. appendData swaps in the caller's list,
 * and appendList adds only items not already contained; both are followed by a view refresh.
 * getView reuses the row's cached ViewHoder and shows a loading drawable. It then takes the
 * picture from the memory cache, else from a file under Constant.savepath, else from a VolleyTool
 * download, all keyed by the image path's last segment with its slash.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class SearchGoodsAdapter extends BaseAdapter {

	private ArrayList<GoodsList> datas = new ArrayList<GoodsList>();

	private LayoutInflater inflater;

	private Context context;

	private int screenw;

	private Drawable drawable;

	/**
	 * Row image height, 0.5625 of the screen width, truncated to int: 720 px gives 405.
	 */
	private int imghei;

	class ViewHoder {
		public ImageView img;
		public TextView money;
		public TextView title;
		public TextView subject;
		public TextView distance;
		public RelativeLayout detail;
	}

	public SearchGoodsAdapter(Context context, int screenwidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenwidth;
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		imghei = (int) (screenw * 0.5625);
	}

	public void appendData(ArrayList<GoodsList> dataGoods) {
		Log.e("ffc", "11111111");
		if (dataGoods != null) {
			// Stores a reference to the caller's list rather than a copy, so appendList later
			// grows that same list.
			this.datas = dataGoods;
			Log.e("ffc", "222222 size==" + dataGoods.size());
		}
		notifyDataSetChanged();
	}

	public void appendList(ArrayList<GoodsList> dataGoods) {
		if (dataGoods != null && datas != null) {
			for (int i = 0; i < dataGoods.size(); i++) {
				// Duplicates are detected with GoodsList.equals; each incoming item is checked
				// against everything already held, including items added earlier in this loop.
				if (!datas.contains(dataGoods.get(i))) {
					datas.add(dataGoods.get(i));
				}
			}
			Log.e("ffc", "dataGoods.size==" + datas.size());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return ((datas != null) ? datas.size() : 0);
	}

	@Override
	public GoodsList getItem(int position) {
		return ((datas != null) ? datas.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder holder = null;
		boolean isNew = false;
		if (convertView == null) {
			isNew = true;
		} else if (convertView.getTag() == null) {
			// A view that has no tag carries no holder, so a fresh row is inflated instead of
			// reusing it.
			isNew = true;
		}
		if (isNew) {
			convertView = inflater.inflate(R.layout.searchgoods_item, null);
			holder = new ViewHoder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.searchgood_item_imgView);
			holder.money = (TextView) convertView
					.findViewById(R.id.searchgood_item_money_tv);
			holder.title = (TextView) convertView
					.findViewById(R.id.searchgood_item_title_tv);
			holder.detail = (RelativeLayout) convertView
					.findViewById(R.id.searchgood_content_rl);
			holder.subject = (TextView) convertView
					.findViewById(R.id.searchgood_item_subject_tv);
			holder.distance = (TextView) convertView
					.findViewById(R.id.searchgood_item_distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}

		if (holder != null) {
			GoodsList goodslist = datas.get(position);
			String name = goodslist.getImg();
			holder.img.setTag("http://www.app-server.example/" + goodslist.getImg());
			// Resetting to the loading drawable keeps a recycled row from showing the last item's
			// image until the new one arrives.
			holder.img.setImageDrawable(drawable);
			ViewGroup.LayoutParams param = holder.img.getLayoutParams();
			param.height = imghei;
			param.width = screenw;

			holder.img.setLayoutParams(param);
			holder.detail.setLayoutParams(param);
			int start = name.lastIndexOf("/");
			int end = name.length();
			// The substring starts at the last slash, so "x/y.png" yields "/y.png" as the cache
			// key and the file name.
			String iconname = name.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (FileOperate.bitmaphascache(iconname)) {
				Log.e("ffc", "cache has bitmap ==" + iconname);
				holder.img.setImageBitmap(FileOperate
						.getBitmapFromMemCache(iconname));
			} else {

				if (file.exists()) {
					holder.img.setTag(file.getAbsolutePath());
					Log.e("ffc", file.getAbsolutePath());
					FileOperate.showImage(holder.img, file.getAbsolutePath(),
							screenw, imghei);
				} else {
					holder.img.setTag("http://www.app-server.example/"
							+ name);
					VolleyTool
							.getInstance(context)
							.downloadImage(context, screenw, imghei, holder.img,
									"http://www.app-server.example/" + name);
				}
			}
			holder.title.setText(goodslist.getTitle());
			// Dividing by 1000.0 gives a decimal text, which is then cut, not rounded, to one
			// decimal place: 1234 becomes "1.234" and then "1.2", and 1999 becomes "1.9".
			String dis = (goodslist.getDistance() * 1.0) / 1000.0 + "";
			if (dis.contains(".")) {
				dis = dis.substring(0, dis.indexOf(".") + 2);
			}
			holder.distance.setText("距离:" + dis + "Km");
			holder.subject.setText("主题:" + goodslist.getSubject());
			holder.money.setText("￥" + goodslist.getMoney());
		}
		return convertView;
	}
}
