/*
 * Feeds a list view with search-result activity items, each row showing a full-width 16:9 image, a
 * title, a subject, a departure place and a price. The caller either swaps in a whole list with
 * appendData or adds unseen items with appendList, and both refresh the view. getView reuses the
 * row's cached ViewHoder and shows a loading drawable. It then takes the picture from the memory
 * cache, else from a file under Constant.savepath, else from a VolleyTool download from the
 * server, keying all three by the last segment of the image path.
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
import com.branero.ainanaclient2.model.ActivityList;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class SearchActivitysAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 before any data arrives; appendData may later replace it with
	 * the caller's own list object.
	 */
	private ArrayList<ActivityList> datas = new ArrayList<ActivityList>();

	private LayoutInflater inflater;

	private Context context;

	private int screenw;

	private Drawable drawable;

	/**
	 * Image height in pixels, 0.5625 (9/16) of the screen width, truncated: a 1080 px wide screen
	 * gives 607.
	 */
	private int imghei;

	class ViewHoder {
		public ImageView img;
		public TextView money;
		public TextView title;
		public TextView subject;
		public TextView target;
		public RelativeLayout detail;
	}

	public SearchActivitysAdapter(Context context, int screenwidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenwidth;
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		imghei = (int) (screenw * 0.5625);
	}

	public void appendData(ArrayList<ActivityList> dataActivitys) {
		if (dataActivitys != null) {
			// Keeps the caller's list itself, not a copy, so later appendList calls add into that
			// same list; a null argument keeps the current data but still refreshes.
			this.datas = dataActivitys;
		}
		notifyDataSetChanged();
	}

	public void appendList(ArrayList<ActivityList> dataActivitys) {
		if (dataActivitys != null && datas != null) {
			for (int i = 0; i < dataActivitys.size(); i++) {
				// contains relies on ActivityList.equals, so an incoming item equal to one already
				// held is skipped rather than shown twice.
				if (!datas.contains(dataActivitys.get(i))) {
					datas.add(dataActivitys.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return ((datas != null) ? datas.size() : 0);
	}

	@Override
	public ActivityList getItem(int position) {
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
		// A recycled view without a tag carries no holder, so it is handled like a missing view
		// and inflated anew.
		if (convertView == null) {
			isNew = true;
		} else if (convertView.getTag() == null) {
			isNew = true;
		}
		if (isNew) {
			convertView = inflater.inflate(R.layout.searchactivitys_item, null);
			holder = new ViewHoder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.searchactivity_item_imgView);
			holder.money = (TextView) convertView
					.findViewById(R.id.searchactivity_item_money_tv);
			holder.title = (TextView) convertView
					.findViewById(R.id.searchactivity_item_title_tv);
			holder.detail = (RelativeLayout) convertView
					.findViewById(R.id.searchactivity_content_rl);
			holder.subject = (TextView) convertView
					.findViewById(R.id.searchactivity_item_subject_tv);
			holder.target = (TextView) convertView
					.findViewById(R.id.searchactivity_item_target_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}

		if (holder != null) {
			ActivityList activitylist = datas.get(position);
			String name = activitylist.getImg();
			holder.img.setTag("http://www.app-server.example/" + activitylist.getImg());
			// The placeholder goes in first so a reused row does not keep showing the previous
			// item's picture while the new one loads.
			holder.img.setImageDrawable(drawable);
			ViewGroup.LayoutParams param = holder.img.getLayoutParams();
			param.height = imghei;
			param.width = screenw;
			holder.img.setLayoutParams(param);
			holder.detail.setLayoutParams(param);
			// iconname keeps the leading slash: an image path "a/b.jpg" gives "/b.jpg", which is
			// used both as the memory-cache key and as the file name under Constant.savepath.
			int start = name.lastIndexOf("/");
			int end = name.length();
			String iconname = name.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (FileOperate.bitmaphascache(iconname)) {
				Log.e("ffc", "cache has bitmap ==" + iconname);
				holder.img.setImageBitmap(FileOperate
						.getBitmapFromMemCache(iconname));
			} else {
				if (file.exists()) {
					// The local-file branch and the download branch each overwrite the tag set
					// above; only on a memory-cache hit does the server URL tag stay.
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

			holder.title.setText(activitylist.getTitle());
			holder.subject.setText(activitylist.getSubject());
			holder.target.setText(activitylist.getTarget() + " 出发");
			holder.money.setText("￥ " + activitylist.getMoney());
		}
		return convertView;
	}
}
