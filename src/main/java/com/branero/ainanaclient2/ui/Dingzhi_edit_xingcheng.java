/*
 * Lets the user edit a trip as a flat list of day rows. On creation it copies the application-wide
 * routes into the list and inserts title rows so each day shows type slots 1 to 6. It then binds
 * the list to a drag-enabled view, with the price and title taken from the intent. The add-day
 * button appends a date row and six title rows for the next day. Goods returned from another
 * screen are inserted at a given row, and the price total is recomputed from goods rows. The
 * confirm button returns every row with result code 111.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Edit_xc_ListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.widget.DragView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 定制界面左侧列表编辑界面
 */
public class Dingzhi_edit_xingcheng extends Activity implements View.OnClickListener {
	private ImageView btn_right, back;
	private Button btn_daycreat;
	public DragView listView;
	/**
	 * Rows in display order (date rows, title rows and goods rows). They are handed to the adapter
	 * and changed in place when a day or goods are added.
	 */
	public LinkedList<Route> data;
	public Edit_xc_ListAdapter adapter;
	private View endview;
	private int screenw;
	private TextView tv_sell, tv_title;
	private String sell, title;
	/**
	 * Running suffix for titles built in getBasesRoute; it grows across calls and is never reset.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dingzhi_edit_xingcheng);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		sell = getIntent().getStringExtra("sell");
		title = getIntent().getStringExtra("title");
		SysApplication.getInstance().addActivity(this);
		// initdata must run before initview, because the adapter is built from data.
		initdata();
		initview();

	}

	// 按类型补齐每天缺少的标题行（类型1到6）
	private void initdata() {
		data = new LinkedList<Route>();
		if (SysApplication.getInstance().getRoutes() != null) {
			ArrayList<Route> list = SysApplication.getInstance().getRoutes();
			int count = list.size();
			// fount is the last route added from the source list, and each new route's type and
			// day are compared with it. Types are parsed as integers, so a non-numeric type throws
			// NumberFormatException.
			Route fount = null;
			for (int i = 0; i < count; i++) {
				Route route = list.get(i);
				int b;
				if (fount == null) {
					data.add(route);
					fount = route;
				} else {
					if (route.getType().equals(fount.getType())) {
						data.add(route);
						fount = route;
					} else {
						int a = Integer.valueOf(fount.getType());
						b = Integer.valueOf(route.getType());
						if (route.getDay().equals(fount.getDay())) {

							if (a + 1 == b) {
								data.add(route);
								fount = route;
							} else if (a + 1 < b) {
								int temp = b - a;
								for (int k = 1; k < temp; k++) {
									Route t_route = new Route();
									t_route.setType(String.valueOf(a + k));
									t_route.setIstitle(true);
									t_route.setDay(route.getDay());
									t_route.setDate(route.getDate());
									data.add(t_route);
								}
								data.add(route);
								fount = route;
							}
						} else {
							a = Integer.valueOf(fount.getType());
							Log.e("ffc", "Integer.valueOf  ===" + a);
							// On a day change, the previous day's types are padded up through 6.
							// For example, a previous type of 4 adds title rows for types 5 and 6,
							// stamped with the previous day's day and date.
							if (a < 7) {
								int temp = 7 - a;
								Log.e("ffc", "Integer.valueOf  222222===" + temp);
								for (int k = 1; k < temp; k++) {
									Route t_route = new Route();
									t_route.setType(String.valueOf(a + k));
									t_route.setIstitle(true);
									t_route.setDay(fount.getDay());
									t_route.setDate(fount.getDate());
									data.add(t_route);
								}
							}
							data.add(route);
							fount = route;
						}
					}
				}
				// After the last source route, its day is padded up to type 6. A last type of 5
				// adds one title row of type 6, and a type of 6 or more adds none.
				if (i == count - 1) {
					b = Integer.valueOf(route.getType());
					if (b < 7) {
						int temp = 7 - b;
						for (int j = 1; j < temp; j++) {
							Route t_route = new Route();
							t_route.setType(String.valueOf(b + j));
							t_route.setIstitle(true);
							t_route.setDay(route.getDay());
							t_route.setDate(route.getDate());
							data.add(t_route);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds route base entities for day_String and appends the next value of index to each title,
	 * so titles differ across calls.
	 */
	public ArrayList<Route> getBasesRoute(int route, String day_String) {
		ArrayList<Route> list = new ArrayList<Route>();
		for (int i = 0; i < route; i++) {
			Route r = Route.getentity();
			r.setTitle(r.getTitle() + index++);
			r.setDay(day_String);
			list.add(r);
		}
		return list;
	}

	/**
	 * Dates are left unset here; onClick stamps them on all seven rows.
	 */
	public ArrayList<Route> getOneDay(String day_String) {
		ArrayList<Route> list = new ArrayList<Route>();
		for (int i = 0; i < 7; i++) {
			Route r = Route.getentity();
			r.setDay(day_String);
			// Row 0 is the day's date row and carries the delete control and, like the viewers'
			// date rows, the type of the row after it. Rows 1 to 6 are title rows for types 1 to 6.
			if (i == 0) {// 点击添加行程参数设置
				r.setDaterl(true);
				r.setType("1");
				r.setShowdelete(true);
			} else {
				r.setIstitle(true);
				r.setType(String.valueOf(i % 7));
			}
			list.add(r);
		}
		return list;
	}

	/**
	 * The adapter sends message 1000 here to have the total recomputed. The handler is created
	 * with the activity on the main thread, so getSell may update the TextView.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				getSell();
				break;

			default:
				break;
			}
		}
	};

	private void initview() {
		listView = (DragView) findViewById(R.id.dingzhi_edit_listview);
		adapter = new Edit_xc_ListAdapter(this, data, screenw);
		btn_daycreat = (Button) findViewById(R.id.dingzhi_deit_xc_day_add);
		btn_daycreat.setOnClickListener(this);
		listView.setAdapter(adapter);
		adapter.setHandler(handler);
		btn_right = (ImageView) findViewById(R.id.dingzhi_edit_xc_queding);
		btn_right.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.dingzhi_edit_xc_imageView1);
		back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only goods rows with a non-empty goods id open the detail page; date rows, title
				// rows and type 0 rows ignore taps.
				Route r = data.get(position);
				String id_s = r.getGoodsid();
				if (!StringUtil.isStringEmpty(id_s) && !r.isDaterl()
						&& !r.isIstitle() && !"0".equals(r.getType())) {
					Intent intent = new Intent(Dingzhi_edit_xingcheng.this,
							Goods_detail_WebActivity.class);
					intent.putExtra("goods_id", id_s);
					startActivity(intent);
				}

			}
		});
		tv_sell = (TextView) findViewById(R.id.dingzhi_edit_xc_sell_tv);
		tv_title = (TextView) findViewById(R.id.dingzhi_edit_xc_title_tv);
		tv_sell.setText("￥ " + sell);
		tv_title.setText(title);

	}

	@Override
	public void onClick(View paramView) {
		if (paramView.getId() == btn_daycreat.getId()) {
			// Requires a non-empty list whose last row has a numeric day. The new day is that day
			// plus one, so day 3 gives day 4.
			int i = data.size() - 1;
			int index = i;
			String day = data.get(data.size() - 1).getDay(), date = null;
			int j = Integer.valueOf(day);
			day = String.valueOf(j + 1);
			// Scans from the end and keeps the date of the last date row.
			while (i >= 0) {
				if (data.get(i).isDaterl()) {
					if (date == null) {
						date = data.get(i).getDate();
					}
				}
				i--;
			}
			// If no date row is found, the new rows keep a null date.
			if (date != null) {
				date = FormatDate.nDaysAfterOneDateString(date, 1);
			}
			ArrayList<Route> list = getOneDay(day);
			Log.e("ffc", "date==" + date + "  day==" + day);
			for (int k = 0; k < list.size(); k++) {
				list.get(k).setDate(date);
				data.addLast(list.get(k));
			}
			adapter.notifyDataSetChanged();
			// Scrolls so the row that was last before the append sits at the top, which brings the
			// new day into view.
			listView.setSelectionFromTop(index, 0);
		} else if (paramView.getId() == btn_right.getId()) {
			Intent data = new Intent();
			ArrayList<Route> result = getLinkList2ArrayList();
			Log.e("ffc", "result ===" + result.toString());
			data.putExtra("list", result);
			// The caller reads result code 111 and the list extra; the list holds the same Route
			// objects as data.
			setResult(111, data);
			finish();

		} else if (paramView.getId() == back.getId()) {
			finish();// 直接返回
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int rowIndex = -1;
		// Only goods picked on the add screen are handled (result 110 for request
		// TYPE_DINGZHI_ADD). The index extra is the row where the goods go.
		if (resultCode == 110 && requestCode == Constant.TYPE_DINGZHI_ADD && data != null) {
			ArrayList<GoodsList> result = data
					.getParcelableArrayListExtra("list");
			rowIndex = data.getIntExtra("index", -1);
			String type = data.getStringExtra("type");
			if (rowIndex != -1 && result != null) {
				// The slot's last row (its title or its last goods) gives the day and date
				Route route = this.data.get(rowIndex < this.data.size() - 1 ? rowIndex - 1 : rowIndex);
				// For a row before the last, goods are inserted at rowIndex and the row above
				// supplies the day and date; rowIndex 4 reads row 3 and pushes the old row 4 down.
				// For the last row, goods are appended after it and that row supplies the day and
				// date.
				if (rowIndex < this.data.size() - 1) {
					this.data.addAll(rowIndex, changeList(result, type, route));
				} else if (rowIndex == this.data.size() - 1) {
					this.data.addAll(changeList(result, type, route));
				}
				// The total is recomputed before the refresh, so the price and the list change
				// together.
				getSell();
				adapter.notifyDataSetChanged();
			}
		}
	}

	private ArrayList<Route> changeList(ArrayList<GoodsList> srclist,
			String type, Route route2) {
		ArrayList<Route> list = new ArrayList<Route>();
		for (int i = 0, count = srclist.size(); i < count; i++) {
			GoodsList goods = srclist.get(i);
			Route route = new Route();
			route.setGoodsid(goods.getGoodsid());
			route.setTitle(goods.getTitle());
			// All goods in one result share the slot type passed back in the intent.
			route.setType(type);
			route.setMoney(goods.getMoney());
			route.setImgPath(goods.getImg());
			route.setLng(goods.getLng());
			route.setLat(goods.getLat());
			// Each goods row takes its day and date from the slot's row. Time, distance and drive
			// time are fixed values.
			route.setDate(route2.getDate());
			route.setDay(route2.getDay());
			route.setTime("2小时");
			route.setDistance("9000");
			route.setDriveTime("1小时");
			list.add(route);
		}
		Log.e("ffc", "list.size ===" + list.size());
		return list;
	}

	// linkedlist转为arraylist
	public ArrayList<Route> getLinkList2ArrayList() {
		ArrayList<Route> temp = new ArrayList<Route>();
		// Copies row references in order into an ArrayList so the list can travel as an intent
		// extra.
		for (int i = 0; i < data.size(); i++) {
			temp.add(data.get(i));
		}
		return temp;
	}

	/**
	 * Sums the money of goods rows only, skipping title, date, total and type 0 rows. A missing or
	 * non-numeric money value throws from Double.valueOf.
	 */
	private int getSell() {

		double order_money = 0;
		if (data != null && !data.isEmpty()) {
			for (int j = 0; j < data.size(); j++) {
				Route r = data.get(j);
				if (r.isIstitle() || r.isDaterl() || r.isTotal()
						|| "0".equals(r.getType())) {
					continue;
				}
				// The sum is cut to int once, at the end, so 12.5 + 12.5 gives 25.
				order_money += Double.valueOf(r.getMoney());
				Log.e("ffc", "order_money==" + order_money + "  sell=="
						+ Double.valueOf(r.getMoney()));
			}
		}
		// The cast truncates toward zero, so 99.9 gives 99. The same value updates sell, the label
		// and the return value.
		sell = String.valueOf((int) order_money);
		tv_sell.setText("￥ " + (int) order_money);
		return (int) order_money;
	}

}
