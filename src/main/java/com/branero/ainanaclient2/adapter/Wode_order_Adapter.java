/*
 * Lists a user's orders, where each Order is one product line and consecutive lines of one order
 * are drawn as a group. A line flagged as the start shows the date, a payment-state label and a
 * spacer. A line flagged as the end shows the totals and, depending on the state, delete and pay
 * buttons that call back into the hosting Activity_wode_order with the row position. appendList
 * adds orders not already present and clear empties the list, each refreshing the view. Every row
 * also loads an 80x45 dp thumbnail from the memory cache, a local file or the server.
 */
package com.branero.ainanaclient2.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Order;
import com.branero.ainanaclient2.ui.Activity_wode_order;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.VolleyTool;

import java.io.File;
import java.util.ArrayList;

public class Wode_order_Adapter extends BaseAdapter {

	private ArrayList<Order> list = new ArrayList<Order>();

	private LayoutInflater inflater;

	/**
	 * Typed as the concrete activity because the row buttons call its deleteOrder and topayorder
	 * methods.
	 */
	private Activity_wode_order context;

	private Drawable drawable;

	private int imghei;

	private int screenw;

	class ViewHoder {
		public ImageView conten_img;
		public TextView title;
		public TextView money;
		public TextView order_num;
		public TextView total_num;
		public TextView total_money;
		public TextView total_yufu;
		public RelativeLayout rl_action;
		public RelativeLayout rl_date;
		public RelativeLayout rl_total;
		public TextView head_space;
		public TextView date;
		public TextView state;
		public Button bt_delete;
		public Button bt_gopay;
	}

	public Wode_order_Adapter(Activity_wode_order context, int screenwidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenw = screenwidth;
		drawable = context.getResources().getDrawable(R.drawable.image_loading);
		// Full-width 16:9 height; here it is used only when a thumbnail is loaded from a local
		// file.
		imghei = (int) (screenw * 0.5625);
	}

	public void appendList(ArrayList<Order> orders) {
		if (orders != null) {
			for (int i = 0; i < orders.size(); i++) {
				// Duplicate detection depends on Order.equals; equal orders already in the list
				// are not added again.
				if (!list.contains(orders.get(i))) {
					list.add(orders.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		// When the list is already empty, it neither clears nor refreshes.
		if (!list.isEmpty()) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Order getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.order_list_item, null);
			hoder.bt_delete = (Button) convertView
					.findViewById(R.id.order_list_action_delete_bt);
			hoder.bt_gopay = (Button) convertView
					.findViewById(R.id.order_list_action_gopay_bt);
			hoder.conten_img = (ImageView) convertView
					.findViewById(R.id.order_list_conten_img);
			hoder.date = (TextView) convertView
					.findViewById(R.id.order_list_date_tv);
			hoder.money = (TextView) convertView
					.findViewById(R.id.order_list_conten_money_tv);
			hoder.order_num = (TextView) convertView
					.findViewById(R.id.order_list_conten_order_tv);
			hoder.state = (TextView) convertView
					.findViewById(R.id.order_list_state_tv);
			hoder.title = (TextView) convertView
					.findViewById(R.id.order_list_conten_title_tv);
			hoder.head_space = (TextView) convertView
					.findViewById(R.id.order_list_item_head_space);
			hoder.total_money = (TextView) convertView
					.findViewById(R.id.order_list_total_money_tv);
			hoder.total_num = (TextView) convertView
					.findViewById(R.id.order_list_total_num_tv);
			hoder.total_yufu = (TextView) convertView
					.findViewById(R.id.order_list_total_yufu_tv);
			hoder.rl_action = (RelativeLayout) convertView
					.findViewById(R.id.order_list_detial_action_rl);
			hoder.rl_date = (RelativeLayout) convertView
					.findViewById(R.id.order_list_item_date_ll);
			hoder.rl_total = (RelativeLayout) convertView
					.findViewById(R.id.order_list_detial_total_rl);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		if (hoder != null) {
			Order order = list.get(position);
			// All three optional sections are hidden first because rows are recycled; the start
			// and end flags below switch back on only what this order line needs.
			hoder.rl_action.setVisibility(View.GONE);
			hoder.rl_date.setVisibility(View.GONE);

			hoder.rl_total.setVisibility(View.GONE);
			if (order.isStartoforder()) {
				hoder.rl_date.setVisibility(View.VISIBLE);
				hoder.date.setText(order.getDate());
				int status = order.getState();
				String state = null;
				// Status 1 maps to paid, 0 to unpaid and -1 to closed; any other value leaves
				// state null for the label.
				if (status == 1) {
					state = "已付款";
				} else if (status == 0) {
					state = "未付款";
				} else if (status == -1) {
					state = "交易关闭";
				}
				hoder.state.setText(state);
				hoder.head_space.setVisibility(View.VISIBLE);
			} else {
				hoder.head_space.setVisibility(View.GONE);
			}
			if (order.isEndoforder()) { // 底部需要按钮，和订单合计
				hoder.rl_total.setVisibility(View.VISIBLE);
				if ("1".equals(order.getType())) { // 项目订单
					// For type "1", the prepaid line is shown and the total also shows the prepaid
					// amount; other types hide the prepaid line and show the full money as the
					// total.
					hoder.total_yufu.setVisibility(View.VISIBLE);
					hoder.total_num.setText("共报名 " + order.getNum() + "人");
					hoder.total_yufu.setText("预付款 ￥" + order.getYufu());
					hoder.total_money.setText("￥" + order.getYufu());
				} else {
					hoder.total_yufu.setVisibility(View.GONE);
					hoder.total_num.setText("共 " + order.getNum() + "份商品");
					hoder.total_yufu.setText("预付款 ￥" + order.getYufu());
					hoder.total_money.setText("￥" + order.getMoney());
				}
				int status = order.getState();
				if (status == 1) { // 已付款
					hoder.rl_action.setVisibility(View.GONE);
				} else if (status == 0) { // 未付款
					hoder.rl_action.setVisibility(View.VISIBLE);
					hoder.bt_delete.setVisibility(View.VISIBLE);
					hoder.bt_gopay.setVisibility(View.VISIBLE);
					// Listeners are set again on every bind, so the captured position follows the
					// item this recycled row now shows; the final parameter lets the anonymous
					// classes read it.
					hoder.bt_delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							context.deleteOrder(position);
						}
					});

					hoder.bt_gopay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							context.topayorder(position);
							Log.e("ffc", "hoder.bt_gopay3333333  onclike");
						}
					});

				} else if (status == -1) {
					hoder.rl_action.setVisibility(View.VISIBLE);
					hoder.bt_delete.setVisibility(View.VISIBLE);
					// INVISIBLE, unlike GONE, keeps the pay button's space in the layout while
					// hiding it.
					hoder.bt_gopay.setVisibility(View.INVISIBLE);
					hoder.bt_delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("ffc", "hoder.bt_delete222222  onclike");
						}
					});
				}
			}

			hoder.title.setText(order.getTitle());
			hoder.money.setText("￥" + order.getSell_money());
			hoder.order_num.setText("数量:" + order.getSell_num());

			hoder.conten_img.setImageDrawable(drawable);
			ViewGroup.LayoutParams param = hoder.conten_img.getLayoutParams();
			// The thumbnail has a fixed size in dp, converted to pixels for this screen; 80 by 45
			// is also a 16:9 shape.
			param.height = DensityUtil.dip2px(context, 45);
			param.width = DensityUtil.dip2px(context, 80);
			hoder.conten_img.setLayoutParams(param);
			String name = order.getImg_path();
			int start = name.lastIndexOf("/");
			int end = name.length();
			// Taken from the last slash onward, so "p/q.jpg" gives "/q.jpg", used as both the
			// cache key and the file name under Constant.savepath.
			String iconname = name.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (FileOperate.bitmaphascache(iconname)) {
				Log.e("ffc", "cache has bitmap ==" + iconname);
				hoder.conten_img.setImageBitmap(FileOperate
						.getBitmapFromMemCache(iconname));
			} else {
				if (file.exists()) {
					hoder.conten_img.setTag(file.getAbsolutePath());
					Log.e("ffc", file.getAbsolutePath());
					// A local file is loaded with the full-width size screenw by imghei, while the
					// download below asks for the thumbnail's own pixel size.
					FileOperate.showImage(hoder.conten_img,
							file.getAbsolutePath(), screenw, imghei);
				} else {
					hoder.conten_img.setTag("http://www.app-server.example/"
							+ order.getImg_path());
					VolleyTool.getInstance(context).downloadImage(context,
							param.width, param.height, hoder.conten_img,
							"http://www.app-server.example/" + order.getImg_path());
				}
			}
		}
		return convertView;
	}
}
