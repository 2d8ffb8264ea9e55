/*
 * Binds a list of Route items to itinerary rows. Each row takes one of three shapes: a day header,
 * a section title, or a stop showing distance and drive time, where non-zero types also show a
 * picture, price and a notice button. Every row uses one layout and turns its sections on or off
 * by visibility, so a recycled row keeps whatever an earlier bind left visible unless the current
 * branch resets it. The day header's edit button opens a calendar screen for a result. A date
 * picked through showDialogDate comes back to onDateSet, which dates every day row in sequence.
 * Pictures come from the memory cache first, then a file under Constant.savepath, then a download
 * through VolleyTool.
 */
package com.branero.ainanaclient2.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.ui.Calendar_Activity;
import com.branero.ainanaclient2.ui.Dingzhi_look_xingcheng;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class Look_xc_ListAdapter extends BaseAdapter implements
		DatePickerDialog.OnDateSetListener {

	/**
	 * The constructor replaces this with the caller's list, so clear and appendList change that
	 * same list.
	 */
	private ArrayList<Route> data = new ArrayList<Route>();
	private LayoutInflater inflater;
	/**
	 * Typed as the activity so the edit button can call startActivityForResult on it and the
	 * result goes back to that screen.
	 */
	private Dingzhi_look_xingcheng context;

	private AlertDialog.Builder builder;
	/**
	 * Holds the most recently built notice dialog; the confirm button dismisses whatever this
	 * field holds at click time.
	 */
	private AlertDialog dialog;
	private int screenw;
	/**
	 * Placeholder image put into picture rows before their real bitmap is set.
	 */
	private Drawable drawable;
	private Drawable bt_img;
	/**
	 * Target height for scaled downloads, 9/16 of the screen width; with screenw 1080 it is 607,
	 * because 607.5 is truncated by the int cast.
	 */
	private int imghei;

	@Override
	public void onDateSet(DatePicker arg0, int year, int month, int day) {
		// index counts only date rows, so the nth date row gets the picked day plus n-1 days. If
		// day 5 is picked, the first date row gets day 5 and the second gets day 6. Rows of other
		// kinds are skipped and do not advance index.
		int index = 0;
		for (int i = 0; i < data.size(); i++) {
			Route route = data.get(i);
			if (route.isDaterl()) {
				// DatePicker months run 0 to 11, hence month + 1; the parts are joined without
				// zero padding, as in year-3-5.
				String date = year + "-" + (month + 1) + "-" + day;
				date = FormatDate.nDaysAfterOneDateString(date, index);
				route.setDate(date);
				index++;
			}
		}
		// Redraws so the day headers show their new dates.
		this.notifyDataSetChanged();
	}

	public Look_xc_ListAdapter(Dingzhi_look_xingcheng context,
			ArrayList<Route> data, int screenw) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenw;
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		// 图片高度按 16:9 比例计算
		imghei = (int) (screenw * 0.5625);
	}

	/**
	 * Empties the shared list in place and redraws; nothing happens while data is null.
	 */
	public void clear() {
		if (data != null) {
			this.data.clear();
			notifyDataSetChanged();
		}
	}

	public void appendList(ArrayList<Route> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// contains relies on Route.equals, so an item equal to one already held is
				// skipped. Repeats inside list are dropped too, because each one is checked after
				// earlier ones were added.
				if (!data.contains(list.get(i))) {
					data.add(list.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Route getItem(int arg0) {
		return data != null ? data.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it is not stable when the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHoder hoder = null;
		// Inflates only when no recycled view is given, and keeps the looked-up children in a
		// holder tagged on the row so later binds skip findViewById.
		if (v == null) {
			v = inflater.inflate(R.layout.dingzhi_xc_look_item, null);
			hoder = new ViewHoder();
			hoder.date = (TextView) v.findViewById(R.id.look_item_date_item_tv);
			hoder.edit = (Button) v.findViewById(R.id.look_item_date_edit_btn);
			hoder.bt_img = (ImageView) v
					.findViewById(R.id.look_item_detial_bt1_img);
			hoder.bt_title = (TextView) v
					.findViewById(R.id.look_item_detial_bt1_title_tv);
			hoder.content_img = (ImageView) v
					.findViewById(R.id.look_item_conten_img);
			hoder.content_money = (TextView) v
					.findViewById(R.id.look_item_conten_money_tv);
			hoder.content_order = (TextView) v
					.findViewById(R.id.look_item_conten_order_tv);
			hoder.content_time = (TextView) v
					.findViewById(R.id.look_item_conten_time_tv);
			hoder.content_title = (TextView) v
					.findViewById(R.id.look_item_conten_title_tv);
			hoder.notify_img = (ImageView) v
					.findViewById(R.id.look_item_conten_notify_img);
			hoder.local_distance = (TextView) v
					.findViewById(R.id.look_item_local_distance_tv);
			hoder.local_drivetime = (TextView) v
					.findViewById(R.id.look_item_local_drivetime_tv);
			hoder.local_img = (ImageView) v
					.findViewById(R.id.look_item_local_img);
			hoder.local_add_img = (ImageView) v
					.findViewById(R.id.look_item_local_add_img);
			hoder.rl_date = (RelativeLayout) v
					.findViewById(R.id.look_item_date_rl);
			hoder.rl_local = (RelativeLayout) v
					.findViewById(R.id.look_item_local_rl);
			hoder.rl_detail = (RelativeLayout) v
					.findViewById(R.id.look_item_detial_rl);
			hoder.rl_local_right = (RelativeLayout) v
					.findViewById(R.id.look_item_local_right_rl);
			hoder.rl_detail_bt = (RelativeLayout) v
					.findViewById(R.id.look_item_detial_bt_rl);
			hoder.rl_detail_content = (RelativeLayout) v
					.findViewById(R.id.look_item_detial_content_rl);
			hoder.rl_head_left = (RelativeLayout) v
					.findViewById(R.id.look_item_head_left_rl);
			v.setTag(hoder);
		} else {
			hoder = (ViewHoder) v.getTag();
		}
		// The row kind is picked in order: isDaterl first, then isIstitle, else a stop, so a route
		// with both flags is drawn as a day header.
		Route route = data.get(position);
		if (hoder != null) {
			if (route.isDaterl()) {
				// The listener is set again on every bind, so a recycled row never keeps another
				// row's handler.
				hoder.edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picked date comes back to the activity's onActivityResult under
						// request code TYPE_DATE_SELECT.
						context.startActivityForResult(new Intent(context,
								Calendar_Activity.class), Constant.TYPE_DATE_SELECT);
					}
				});
				hoder.date.setText("DAY" + route.getDay() + " "
						+ route.getDate());
				// Only day "1" shows the edit button; the day is compared as a string, so "01"
				// would hide it.
				if ("1".equals(route.getDay())) {
					hoder.edit.setVisibility(View.VISIBLE);
				} else {
					hoder.edit.setVisibility(View.GONE);
				}
				hoder.rl_date.setVisibility(View.VISIBLE);
				hoder.rl_detail.setVisibility(View.GONE);
				hoder.rl_local.setVisibility(View.GONE);
				hoder.rl_detail_bt.setVisibility(View.GONE);
				hoder.rl_detail_content.setVisibility(View.GONE);
				hoder.rl_local_right.setVisibility(View.GONE);
			} else if (route.isIstitle()) {
				int id = 0;
				String title = null;
				// Type codes "0" to "6" choose the title icon and label; any other type leaves id
				// 0 and title null.
				if ("0".equals(route.getType())) {
					id = R.drawable.img_zuche;
					title = "自驾";
				} else if ("1".equals(route.getType())) {
					id = R.drawable.img_shangwu;
					title = "上午";
				} else if ("2".equals(route.getType())) {
					id = R.drawable.img_wucan;
					title = "午餐";
				} else if ("3".equals(route.getType())) {
					id = R.drawable.img_xiawu;
					title = "下午";
				} else if ("4".equals(route.getType())) {
					id = R.drawable.img_wancan;
					title = "晚餐";
				} else if ("5".equals(route.getType())) {
					id = R.drawable.img_yewan;
					title = "晚上";
				} else if ("6".equals(route.getType())) {
					id = R.drawable.img_zhusu;
					title = "住宿";
				}
				hoder.bt_img.setImageResource(id);
				hoder.bt_title.setText(title);
				hoder.rl_head_left.setVisibility(View.VISIBLE);
				hoder.rl_date.setVisibility(View.GONE);
				hoder.rl_local.setVisibility(View.GONE);
				hoder.rl_detail.setVisibility(View.VISIBLE);
				hoder.rl_detail_bt.setVisibility(View.VISIBLE);
				hoder.rl_detail_content.setVisibility(View.GONE);
				hoder.rl_local_right.setVisibility(View.GONE);
				// Title rows get a fixed 38 dp height at full screen width. Stop rows set
				// rl_detail's size again from dimension resources, so each branch must size it on
				// recycled rows.
				int height = DensityUtil.dip2px(context, 38);
				ViewGroup.LayoutParams p = hoder.rl_detail.getLayoutParams();
				p.width = screenw;
				p.height = height;
				hoder.rl_detail.setLayoutParams(p);
			} else {
				// Type "0" is a drive segment: only the title, distance and drive time are shown.
				if ("0".equals(route.getType())) {
					hoder.rl_date.setVisibility(View.GONE);
					hoder.rl_local.setVisibility(View.VISIBLE);
					hoder.rl_detail.setVisibility(View.VISIBLE);
					hoder.rl_detail_bt.setVisibility(View.GONE);
					hoder.rl_head_left.setVisibility(View.GONE);

					hoder.rl_detail_content.setVisibility(View.VISIBLE);
					hoder.rl_local_right.setVisibility(View.VISIBLE);
					hoder.content_img.setVisibility(View.GONE);
					hoder.content_money.setVisibility(View.GONE);
					hoder.content_order.setVisibility(View.GONE);
					hoder.content_time.setVisibility(View.GONE);
					hoder.content_title.setVisibility(View.VISIBLE);
					hoder.notify_img.setVisibility(View.GONE);
					hoder.content_title.setText(route.getTitle());
					if (!StringUtil.isStringEmpty(route.getDistance())) {
						// 米转换为公里，保留一位小数
						double dis = Integer
								.valueOf(route.getDistance()).intValue()
								* 1.0 / 1000;
						// The cut keeps one digit after the point and does not round: 1250 metres
						// gives 1.25, shown as 1.2; 3000 gives 3.0. A non-numeric distance makes
						// Integer.valueOf throw NumberFormatException.
						String disstr = dis + "";
						if (disstr.contains(".")) {
							disstr = disstr.substring(0,
									disstr.indexOf(".") + 2);
						}
						hoder.local_distance.setText("距离:" + disstr + "Km");
					} else {
						hoder.local_distance.setText("距离:0Km");
					}
					hoder.local_drivetime.setText("自驾:"
							+ route.getDriveTime() + "小时");
					hoder.local_img.setImageResource(R.drawable.look_xc_point);
					int local_hei = hoder.local_add_img.getMeasuredHeight();
					int title_hei = hoder.content_title.getMeasuredHeight();
					int date_hei = hoder.rl_date.getMeasuredHeight();
					int sumhei = local_hei + title_hei * 2 + date_hei;
					// getDimension returns pixels for the current density, and the int cast
					// truncates them.
					int drivehei = (int) context.getResources().getDimension(
							R.dimen.xingcheng_drive_hei);
					ViewGroup.LayoutParams p = hoder.rl_detail.getLayoutParams();
					p.width = screenw;
					p.height = drivehei;
					hoder.rl_detail.setLayoutParams(p);
				} else {
					hoder.rl_date.setVisibility(View.GONE);
					hoder.rl_local.setVisibility(View.VISIBLE);
					hoder.rl_detail.setVisibility(View.VISIBLE);
					hoder.rl_detail_bt.setVisibility(View.GONE);
					hoder.rl_head_left.setVisibility(View.GONE);

					hoder.rl_detail_content.setVisibility(View.VISIBLE);
					hoder.rl_local_right.setVisibility(View.VISIBLE);
					hoder.content_img.setVisibility(View.VISIBLE);
					hoder.content_money.setVisibility(View.VISIBLE);
					hoder.content_order.setVisibility(View.VISIBLE);
					hoder.content_time.setVisibility(View.VISIBLE);
					hoder.content_title.setVisibility(View.VISIBLE);
					hoder.notify_img.setVisibility(View.VISIBLE);
					// The placeholder goes in first so a recycled row does not show the previous
					// item's picture while this one loads.
					hoder.content_img.setImageDrawable(drawable);
					android.view.ViewGroup.LayoutParams lp = hoder.content_img
							.getLayoutParams();
					// The picture box is fixed at 120 by 70 dp; these pixel sizes are also passed
					// to the download as its target size.
					lp.height = DensityUtil.dip2px(context, 70);
					lp.width = DensityUtil.dip2px(context, 120);
					hoder.content_img.setLayoutParams(lp);
					int local_hei = hoder.local_add_img.getMeasuredHeight();
					int bt_hei = hoder.rl_detail_bt.getMeasuredHeight();
					int date_hei = hoder.rl_date.getMeasuredHeight();
					int img_hei = DensityUtil.dip2px(context, 70);
					int sumhei = local_hei + bt_hei + date_hei + img_hei;
					int detailhei = (int) context.getResources().getDimension(
							R.dimen.xingcheng_detail_hei);
					ViewGroup.LayoutParams p = hoder.rl_detail.getLayoutParams();
					p.width = screenw;
					p.height = detailhei;
					hoder.rl_detail.setLayoutParams(p);

					String name = route.getImgPath();
					// A null path or one without "/" makes this code throw. The name keeps the
					// leading slash: "a/b/c.jpg" gives "/c.jpg", which serves as both the cache
					// key and the file name.
					int start = name.lastIndexOf("/");
					int end = name.length();
					String iconname = name.substring(start, end);

					File file = new File(Constant.savepath, iconname);
					if (FileOperate.bitmaphascache(iconname)) {// 缓存中是否有
						Log.e("Look_xc_ListAdapter", "cache has bitmap ==" + iconname);
						hoder.content_img.setImageBitmap(FileOperate
								.getBitmapFromMemCache(iconname));
					} else if (file.exists()) {// 本地文件中是否有
						hoder.content_img.setImageBitmap(FileOperate
								.getbiBitmapfromPath(file.getAbsolutePath()));
					} else {// 去网上下载
						hoder.content_img.setTag("http://www.travelapp.example/" + route.getImgPath());
						// The view is tagged above with the same full address that is requested
						// here.
						VolleyTool.getInstance(context).downloadImage(context,
								lp.width, lp.height, hoder.content_img,
								"http://www.travelapp.example/" + name);
					}

					hoder.content_money.setText("价格: ￥" + route.getMoney());
					hoder.content_title.setText(route.getTitle());
					hoder.content_time.setText("游玩:" + route.getTime() + "小时");
					if (!StringUtil.isStringEmpty(route.getDistance())) {
						double dis = Integer
								.valueOf(route.getDistance()).intValue()
								* 1.0 / 1000;
						String disstr = dis + "";
						if (disstr.contains(".")) {
							disstr = disstr.substring(0,
									disstr.indexOf(".") + 2);
						}
						hoder.local_distance.setText("距离:" + disstr + "Km");
					} else {
						hoder.local_distance.setText("距离:0Km");
					}
					hoder.local_drivetime.setText("自驾:"
							+ route.getDriveTime() + "小时");
					// The last stop shows the end marker and hides the right column. Other stops
					// show both again, because a recycled row may have had them hidden.
					if (route.isIsend()) {
						hoder.local_img
								.setImageResource(R.drawable.look_xc_end);
						hoder.rl_local_right.setVisibility(View.GONE);
					} else {
						hoder.rl_local.setVisibility(View.VISIBLE);
						hoder.local_img
								.setImageResource(R.drawable.look_xc_point);
						hoder.rl_local_right.setVisibility(View.VISIBLE);
					}
					// The listener captures this bind's route, so a recycled row opens the notice
					// for the item it shows now.
					hoder.notify_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showNotify(route);
						}
					});
				}
			}
		}
		return v;
	}
	
	/**
	 * Starts a download only if the view's tag still equals url, so a view recycled to another row
	 * does not start it. On response, the bitmap is written at JPEG quality 50 under the last path
	 * segment. It is then scaled to imghei × screenw and cached in memory under that same name, and
	 * shown while the view is still tagged with url.
	 */
	private void downloadImage(final ImageView itemImage, String url) {
		if (itemImage.getTag() == null || !url.equals(itemImage.getTag().toString())) {
			return;
		}
		// Volley decodes at most screenw pixels wide; a max height of 0 leaves height unbounded
		// with the aspect ratio kept. RGB_565 uses 2 bytes per pixel, and no error listener is
		// given.
		ImageRequest request = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// Builds the same last-segment name that getView uses for its cache and
						// file lookups, so a saved picture is found on later binds.
						int start = url.lastIndexOf("/");
						int end = url.length();

						try {
							String iconname = url.substring(start, end);
							File file = FileUtil.getFilePath(
									Constant.savepath, iconname);
							if (!file.exists()) {
								file.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream(file);
							response.compress(Bitmap.CompressFormat.JPEG, 50, fos);
							fos.close();
							// The memory cache receives the scaled copy, not the JPEG written to
							// disk.
							Bitmap bitmap = FileOperate.newzoomBitmap(response,
									imghei, screenw);
							FileOperate.addBitmapToMemoryCache(iconname, bitmap);
							// A row reused for another item meanwhile keeps that item's image.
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
		// The url tag lets the queue cancel this request by url.
		request.setTag(url);
		request.setShouldCache(true);
		VolleyTool.getInstance(context).getmRequestQueue().add(request);
	}

	@SuppressLint("NewApi")
	public void showNotify(Route route) {
		// A new builder is made on each call; the dialog theme is passed to its constructor.
		builder = new AlertDialog.Builder(context, R.style.Herily_Theme_Dialog_Alert);
		View v = inflater.inflate(R.layout.shownotify, null);
		// The FILL_PARENT values are replaced at once by a fixed 320 by 320 dp size.
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		p.width = DensityUtil.dip2px(context, 320);
		p.height = DensityUtil.dip2px(context, 320);
		v.setLayoutParams(p);
		TextView tv_bkysj = (TextView) v.findViewById(R.id.notify_bkysj_tv);
		TextView tv_yxq = (TextView) v.findViewById(R.id.notify_yxq_tv);
		TextView tv_yysj = (TextView) v.findViewById(R.id.notify_yysj_tv);
		tv_bkysj.setText("不可用时间: " + route.getUserlimit());
		tv_yxq.setText("有效期: " + route.getYxq());
		tv_yysj.setText("营业时间: " + route.getOpentime());
		Button bt_queding = (Button) v
				.findViewById(R.id.dialog_bt_qd);
		bt_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// dialog is assigned below before show, so it is already set when the button can
				// be clicked.
				dialog.dismiss();
			}
		});
		builder.setView(v);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Caches a row's child views so getView looks each one up only once per inflated row.
	 */
	class ViewHoder {
		public TextView date;
		public Button edit;
		public ImageView bt_img;
		public TextView bt_title;
		public ImageView content_img;
		public TextView content_money;
		public TextView content_order;
		public TextView content_time;
		public TextView content_title;
		public ImageView notify_img;
		public TextView local_distance;
		public TextView local_drivetime;
		public ImageView local_img;
		public ImageView local_add_img;
		public RelativeLayout rl_date;
		public RelativeLayout rl_local;
		public RelativeLayout rl_detail;
		public RelativeLayout rl_local_right;
		public RelativeLayout rl_detail_bt;
		public RelativeLayout rl_detail_content;
		public RelativeLayout rl_head_left;
	}

	/**
	 * Opens a date picker preset to today with this adapter as listener, so the chosen date
	 * arrives in onDateSet. Calendar.MONTH is zero-based, the same as DatePicker.
	 */
	public void showDialogDate() {
		final Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(context, this, mYear,
				mMonth, mDay);
		dialog.show();
	}
}
