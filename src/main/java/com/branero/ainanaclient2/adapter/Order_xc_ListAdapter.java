/*
 * Binds a flat list of Route rows to a list view. Each row is drawn as a day header, a total line,
 * or an item with a check box and quantity buttons, chosen from the row's own flags. Item rows
 * write their check state and quantity straight back into the Route, then redraw the list and send
 * the shared broadcast. On redraw, a total row uses getNum and getSell to sum the checked items
 * above it, up to the nearest header or total. Item images come from the memory cache, then from a
 * file under Constant.savepath, then from a download.
 */
package com.branero.ainanaclient2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class Order_xc_ListAdapter extends ArrayAdapter<Route> {
	private ArrayList<Route> data = new ArrayList<Route>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One broadcast, with action Constant.Recever_str and extra type set to 1, is reused for every
	 * check or quantity change.
	 */
	private Intent intent = new Intent(Constant.Recever_str);
	private int screenw;
	private int imghei;
	private Drawable drawable;
	/**
	 * Scratch quantity shared by getView and both button listeners; the total branch uses its own
	 * local variable of the same name.
	 */
	private int num;

	public Order_xc_ListAdapter(Context context, ArrayList<Route> data,
			int screenw) {
		// Layout id 0 is passed because getView inflates dingzhi_xc_order_item itself.
		super(context, 0, data);
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenw;
		intent.putExtra("type", 1);
		drawable = context.getResources().getDrawable(
				R.drawable.image_loading);
		// A 16:9 height for the given width, truncated: a width of 1080 gives 607.
		imghei = (int) (screenw * 0.5625);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		return data != null ? data.size() : 0;
	}

	@Override
	public Route getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dingzhi_xc_order_item,
					null);
			hoder = new ViewHoder();
			hoder.jia_img = (ImageView) convertView
					.findViewById(R.id.order_item_conten_jia_img);
			hoder.jian_img = (ImageView) convertView
					.findViewById(R.id.order_item_conten_jian_img);
			hoder.num_tv = (TextView) convertView
					.findViewById(R.id.order_item_conten_code_tv);
			hoder.content_date = (TextView) convertView
					.findViewById(R.id.order_bt_item_tv);
			hoder.order_line = (TextView) convertView
					.findViewById(R.id.order_item_detial_line);
			hoder.rl_total = (RelativeLayout) convertView
					.findViewById(R.id.order_item_detial_total_rl);
			hoder.rl_date = (RelativeLayout) convertView
					.findViewById(R.id.order_item_detial_date_ll);
			hoder.rl_detail = (RelativeLayout) convertView
					.findViewById(R.id.order_item_detial_rl);
			hoder.content_cb = (CheckBox) convertView
					.findViewById(R.id.isCheakBox);
			hoder.content_img = (ImageView) convertView
					.findViewById(R.id.order_item_conten_img);
			hoder.content_money = (TextView) convertView
					.findViewById(R.id.order_item_conten_money_tv);
			hoder.content_title = (TextView) convertView
					.findViewById(R.id.order_item_conten_title_tv);
			hoder.total_money = (TextView) convertView
					.findViewById(R.id.order_item_total_money_tv);
			hoder.total_num = (TextView) convertView
					.findViewById(R.id.order_item_total_num_tv);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		if (hoder != null) {
			final Route route = data.get(position);
			// isDaterl is checked before isTotal, so a row with both flags renders as a header.
			// Every branch sets the visibility of all three sections because a recycled view keeps
			// whatever the last row left.
			if (route.isDaterl()) {
				hoder.rl_date.setVisibility(View.VISIBLE);
				hoder.rl_detail.setVisibility(View.GONE);
				hoder.rl_total.setVisibility(View.GONE);
				hoder.content_date.setText("DAY" + route.getDay() + " "
						+ route.getDate());
			} else if (route.isTotal()) {
				hoder.rl_date.setVisibility(View.GONE);
				hoder.rl_detail.setVisibility(View.GONE);
				hoder.rl_total.setVisibility(View.VISIBLE);
				hoder.order_line.setVisibility(View.GONE);
				// Both sums look only at rows before this position.
				int num = getNum(position);
				int total_sell = getSell(position);
				hoder.total_num.setText("共 " + num + " 个商品");
				hoder.total_money.setText("合计: ￥ " + total_sell);
			} else {
				// Listeners are reattached on every bind so that a recycled view acts on the route
				// it now shows, not the one it was built for.
				hoder.content_cb
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									route.setChecked(true);
								} else {
									route.setChecked(false);
								}
								notifyDataSetChanged();
								context.sendBroadcast(intent);
							}
						});
				hoder.rl_date.setVisibility(View.GONE);
				hoder.rl_detail.setVisibility(View.VISIBLE);
				hoder.rl_total.setVisibility(View.GONE);
				if (route.isChecked()) {
					hoder.content_cb.setChecked(true);
				} else {
					hoder.content_cb.setChecked(false);
				}
				hoder.jia_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Quantity is stored as a string and parsed on each click; there is no
						// upper limit.
						num = Integer.valueOf(route.getNum());
						num = num + 1;
						route.setNum(num + "");
						notifyDataSetChanged();
						context.sendBroadcast(intent);
					}
				});
				hoder.jian_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						num = Integer.valueOf(route.getNum());
						// The decrement stops at 0, so the stored quantity never goes negative.
						if (num > 0) {
							num = num - 1;
						}
						route.setNum(num + "");
						notifyDataSetChanged();
						context.sendBroadcast(intent);
					}
				});
				num = Integer.valueOf(route.getNum());
				hoder.num_tv.setText(route.getNum());
				hoder.content_money.setText("￥ " + route.getMoney());
				hoder.content_title.setText(route.getTitle());
				ViewGroup.LayoutParams lp = hoder.content_img.getLayoutParams();
				// The item image is fixed at 80 by 45 dp, converted to pixels for this screen.
				lp.height = DensityUtil.dip2px(context, 45);
				lp.width = DensityUtil.dip2px(context, 80);
				hoder.content_img.setLayoutParams(lp);
				String name = route.getImgPath();
				// The path must contain a slash, since substring(-1) throws. The kept name
				// includes the slash, so 'pics/tour.jpg' yields '/tour.jpg', which serves as both
				// the cache key and the file name under Constant.savepath.
				int start = name.lastIndexOf("/");
				int end = name.length();
				String iconname = name.substring(start, end);
				File file = new File(Constant.savepath, iconname);
				if (FileOperate.bitmaphascache(iconname)) {
					Log.e("ffc", "cache has bitmap ==" + iconname);
					hoder.content_img.setImageBitmap(FileOperate
							.getBitmapFromMemCache(iconname));
				} else if (file.exists()) {
					// The tag records which source was requested for this image view.
					hoder.content_img.setTag(file.getAbsolutePath());
					FileOperate.showImage(hoder.content_img,
							file.getAbsolutePath(), screenw, imghei);
				} else {
					// When the image is neither cached nor on disk, the relative path is appended
					// to the server base and fetched at the 80 by 45 dp size.
					hoder.content_img.setTag("http://www.travelshop.example/"
							+ route.getImgPath());
					VolleyTool.getInstance(context).downloadImage(context,
							lp.width, lp.height, hoder.content_img,
							"http://www.travelshop.example/" + name);
				}
			}
		}
		return convertView;
	}

	/**
	 * Walks back from the row above the total, passing over unchecked items, and stops at a header,
	 * a total, or a checked item whose day differs from the row before it. Index 0 is never summed.
	 * The sum is cut to int once, at the end: "12.5"×3 and then "12.5"×1 give 50.
	 */
	private int getSell(int position) {
		double sell = 0;
		boolean isend = false;
		if (position < data.size() && position > 0) {
			for (int i = position - 1; i > 0; i--) {
				Route r = data.get(i);
				Route previous = null;
				if (i - 1 > 0) {
					previous = data.get(i - 1);
				}
				if (!isend) {
					if (r.isDaterl() || r.isTotal()) {
						return (int) sell;
					}
					if (r.isChecked()) {
						if (previous != null) {
							if (previous != null
									&& r.getDay().equals(previous.getDay())) {
								sell += Double.valueOf(r.getMoney())
										* Integer.valueOf(r.getNum());
							} else {
								return (int) sell;
							}
						} else {
							sell += Double.valueOf(r.getMoney())
									* Integer.valueOf(r.getNum());
						}
					}
				} else {
					return (int) sell;
				}

			}
		} else {
			return (int) sell;
		}
		return (int) sell;
	}

	/**
	 * Does the same walk as getSell but adds up the parsed quantities of checked items. Example: a
	 * header at 0, checked items at 1 and 2 on the same day with quantities 2 and 3, and a total
	 * at 3. getNum(3) adds 3 at index 2, then adds 2 at index 1, where no previous row is
	 * compared, and returns 5.
	 */
	private int getNum(int position) {
		int count = 0;
		boolean isend = false;
		if (position < data.size() && position > 0) {
			for (int i = position - 1; i > 0; i--) {
				Route r = data.get(i);
				Route previous = null;
				// previous stays null at index 1, so that row is added without a day check.
				if (i - 1 > 0) {
					previous = data.get(i - 1);
				}
				if (!isend) {
					if (r.isDaterl() || r.isTotal()) {
						return count;
					}
					if (r.isChecked()) {
						if (previous != null) {
							if (previous != null
									&& r.getDay().equals(previous.getDay())) {
								count = count + Integer.valueOf(r.getNum());
							} else {
								return count;
							}
						} else {
							count = count + Integer.valueOf(r.getNum());
						}
					}
				} else {
					return count;
				}

			}
		} else {
			return count;
		}
		return count;
	}

	/**
	 * Holds the row's child views, found once per inflated view and kept in its tag.
	 */
	class ViewHoder {
		public TextView content_date;
		public TextView order_line;
		public TextView total_num;
		public TextView total_money;
		public RelativeLayout rl_date;
		public TextView content_title;
		public ImageView jia_img;
		public ImageView jian_img;
		public TextView num_tv;
		public TextView content_money;
		public ImageView content_img;
		public CheckBox content_cb;
		public RelativeLayout rl_detail;
		public RelativeLayout rl_total;
	}

}
