/*
 * Shows a checkout list of trip items from the "list" extra, grouped by day with a subtotal row
 * after each day, and submits the checked items as an order. initdata filters and regroups the
 * incoming routes into data, and the list adapter and the count and price labels both read that
 * list. showSell recomputes the labels at start and whenever a broadcast with type 1 arrives.
 * Pressing the buy area either sends the user to login or posts the order, and the handler opens
 * the payment screen with the returned order id. The login result path re-enters saveOrders, which
 * relies on sp having been set by the buy click.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Order_xc_ListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Order_item;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Dingzhi_order_xingcheng extends Activity implements
		View.OnClickListener {

	private ImageView back;
	public ListView listView;
	public Order_xc_ListAdapter adapter;
	/**
	 * Display rows built by initdata: kept routes in day order, with each day followed by one
	 * subtotal row flagged by setTotal(true); the adapter, the totals and getorder_items all walk
	 * this same list.
	 */
	public ArrayList<Route> data = new ArrayList<Route>();
	/**
	 * Refilled from data on each saveOrders call and cleared first, so a second submission does
	 * not resend earlier items.
	 */
	public ArrayList<Order_item> orders = new ArrayList<Order_item>();
	private RelativeLayout btn_gobuy;
	// 全选, 取消 ， 支付
	private Button btn_right;
	private TextView tv_num, tv_sell;
	// 总件数
	private int order_count;
	// 总价格
	private int order_money;
	private int screenw;
	private String title;
	private SharedPreferences sp;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Built once in onCreate and reused; each successful order overwrites its title, count, money
	 * and order_id extras.
	 */
	private Intent intent_topay;
	@SuppressWarnings("unused")
	private String type;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dingzhi_order_xingcheng);
		Display display = getWindowManager().getDefaultDisplay();
		screenw = display.getWidth();
		this.title = this.getIntent().getStringExtra("title");
		// initdata must run before initview, since the adapter is built over data and initview
		// ends by computing the totals from it.
		initdata();
		initview();
		SysApplication.getInstance().addActivity(this);
		intent_topay = new Intent(Dingzhi_order_xingcheng.this,
				Goods_topay_Activity.class);

		this.registerBoradcastReceiver();
	}

	@SuppressWarnings("unchecked")
	private void initdata() {
		// The "list" extra must be present; without it temp is null and the size call below
		// throws.
		ArrayList<Route> temp = (ArrayList<Route>) getIntent()
				.getSerializableExtra("list");
		ArrayList<Route> delete = new ArrayList<Route>();
		Route r;
		// First pass drops every title row and, for type "0", every row that is neither a title
		// nor a date row, so type "0" groups keep only their date rows.
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).isIstitle()) {

				delete.add(temp.get(i));
			}
			// 处理 type==0 的情况
			if ("0".equals(temp.get(i).getType())) {
				if (!temp.get(i).isIstitle() && !temp.get(i).isDaterl()) {
					delete.add(temp.get(i));
				}
			}
		}
		if (!delete.isEmpty()) {
			temp.removeAll(delete);
		}
		delete.clear();
		// 处理 type!=0 情况
		for (int i = 0; i < temp.size(); i++) {
			r = temp.get(i);
			Route next = null;
			// A date row is dropped when the next row belongs to another day, so date rows for
			// days 1 and 2 back to back lose the first; because the check is i + 1 < size - 1,
			// next stays null for the last two positions and those date rows are kept.
			if (r.isDaterl()) {
				if (i + 1 < temp.size() - 1) {
					next = temp.get(i + 1);
				}
				if (null != next && !r.getDay().equals(next.getDay())) {
					delete.add(r);
				}
			}
		}
		if (!delete.isEmpty()) {
			temp.removeAll(delete);
		}
		// 动态地初始化数据 添加 每一天的统计数据
		int count = temp.size();
		Route former_day = null;
		// Third pass copies rows into data and inserts a subtotal row whenever the day changes,
		// plus one after the last row: days A, A, B give A, A, total A, B, total B. An empty temp
		// adds nothing, not even a subtotal.
		for (int i = 0; i < count; i++) {
			r = temp.get(i);
			if (null != former_day && !r.getDay().equals(former_day.getDay())) {
				Route totalRow = Route.getentity();
				totalRow.setDay(former_day.getDay());
				totalRow.setTotal(true);
				data.add(totalRow);
			}
			// Every kept row starts checked with quantity 1, so the first totals count each item
			// once.
			r.setChecked(true);
			r.setNum("1");
			data.add(r);
			former_day = r;
			if (i == count - 1) {
				Route totalRow = Route.getentity();
				totalRow.setDay(former_day.getDay());
				totalRow.setTotal(true);
				data.add(totalRow);
			}
		}
	}

	/**
	 * Called from initview and from the broadcast receiver; it also refreshes order_count and
	 * order_money, which the handler later sends to the payment screen.
	 */
	private void showSell() {
		order_count = getNum();
		order_money = getSell();
		tv_num.setText("共 " + order_count + " 个商品");
		tv_sell.setText("合计: ￥ " + order_money);
		Log.e("ffc", "num===" + order_count + "   sell==" + order_money);
	}

	@SuppressWarnings("deprecation")
	private void initview() {
		listView = (ListView) findViewById(R.id.dingzhi_order_listview);
		adapter = new Order_xc_ListAdapter(this, data, screenw);
		listView.setAdapter(adapter);

		back = (ImageView) findViewById(R.id.dingzhi_order_xc_imageView1);
		btn_gobuy = (RelativeLayout) findViewById(R.id.dingzhi_order_xc_gobuy_rl);
		btn_right = (Button) findViewById(R.id.dingzhi_order_xc_queding);
		tv_num = (TextView) findViewById(R.id.dingzhi_order_xc_num_tv);
		tv_sell = (TextView) findViewById(R.id.dingzhi_order_xc_sell_tv);
		back.setOnClickListener(this);
		btn_gobuy.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		// Only rows with a goods id that are not date, title or type "0" rows open the detail
		// page; other taps do nothing.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Log.e("ffc", "listView.setOnItemClickListener(111");
				Route r = data.get(position);
				String id = r.getGoodsid();
				if (!StringUtil.isStringEmpty(id)&& !r.isDaterl()&& !r.isIstitle()&& !"0".equals(r.getType())) {

					Intent intent = new Intent(Dingzhi_order_xingcheng.this,
							Goods_detail_WebActivity.class);
					intent.putExtra("goods_id", id);
					startActivity(intent);
				}
			}
		});

		showSell();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back.getId()) {
			finish();
		} else if (v.getId() == btn_gobuy.getId()) {
			// sp is assigned here and read again by saveOrders, including when saveOrders runs
			// later from onActivityResult after login.
			sp = getSharedPreferences("Branero", 0);
			String name = sp.getString("username", null);
			// A missing username counts as logged out; the order is sent only after the login
			// screen reports back.
			if (null == name) {
				// 未登录
				Intent intent=new Intent(this,Aactivity_Login.class);
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			}else {
				//已登录
				saveOrders();
			}
		} else if (v.getId() == btn_right.getId()) {

		}

	}

	/**
	 * Posts username, password and the checked items as JSON; the reply comes back to handler as a
	 * TYPE_GETJSON message.
	 */
	private void saveOrders() {
		orders.clear();
		getorder_items();
		// 保存订单信息
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", sp.getString("username", null));
		map.put("password", sp.getString("password", null));
		map.put("goodsIds", FileOperate.getOrderjson(orders));
		Log.e("ffc", "goodsIds==" + map.get("goodsIds"));

		HttpManager.loadResultParam(Dingzhi_order_xingcheng.this, map,
				"http://www.shop.example/annapi/goods/buy_goods", handler);
	}

	/**
	 * Sums money times quantity over checked item rows, skipping date and subtotal rows, then
	 * truncates: 99.5 × 2 + 10 × 1 = 209, and 12.5 × 1 gives 12. A money or quantity string that
	 * is not a number throws NumberFormatException.
	 */
	private int getSell() {
		double sell = 0;
		if (null != data && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				Route r = data.get(i);
				if (!r.isDaterl() && !r.isTotal() && r.isChecked()) {
					sell += Double.valueOf(r.getMoney())
							* Integer.valueOf(r.getNum());
				}
			}
		}

		order_money = (int) sell;
		return (int) sell;
	}

	/**
	 * Adds the quantities of the same rows getSell prices, so two checked items with quantities 1
	 * and 3 give 4.
	 */
	private int getNum() {
		int count = 0;
		if (null != data && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				Route r = data.get(i);
				if (!r.isDaterl() && !r.isTotal() && r.isChecked()) {
					count += Integer.valueOf(r.getNum());
				}
			}
		}
		order_count = count;
		return order_count;
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Handles only TYPE_GETJSON; a reply with no success key is ignored, and a false one
			// closes any dialog and shows a failure toast.
			if (msg.what == Constant.TYPE_GETJSON) {
				try {
					JSONObject object = (JSONObject) msg.obj;
					Log.e("ffc", "update---" + object.toString());
					if (!object.isNull("success")) {
						boolean flag = object.getBoolean("success");
						if (flag) {
							if (null != dialog) {
								dialog.dismiss();
								dialog = null;
							}
							// 保存成功
							intent_topay.putExtra("title", title);
							intent_topay.putExtra("count", order_count + "");
							intent_topay.putExtra("money", order_money + "");
							// On success the reply must carry data.order_id; if it is absent,
							// getJSONObject throws JSONException, which is caught below, and the
							// payment screen is not opened.
							intent_topay.putExtra("order_id", object.getJSONObject("data").getString("order_id"));
							startActivity(intent_topay);
						} else {
							if (null != dialog) {
								dialog.dismiss();
								dialog = null;
							}
							Toast.makeText(Dingzhi_order_xingcheng.this,
									"下单失败", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("ffc", "mBroadcastReceiver 111111");
			// Only a broadcast with extra type 1 triggers a recount; any other or missing type
			// (default -1) is ignored.
			if (action.equals(Constant.Recever_str)) {

				if (intent != null) {
					int type = intent.getIntExtra("type", -1);
					if (1 == type) {
						// 已经点击 改变 item 选择状态
						showSell();
					}
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		// An IllegalArgumentException from registering is swallowed, and the totals then no longer
		// refresh on broadcasts.
		try {

			IntentFilter myIntentFilter = new IntentFilter();

			myIntentFilter.addAction(Constant.Recever_str);

			// 注册广播

			registerReceiver(mBroadcastReceiver, myIntentFilter);

		} catch (IllegalArgumentException e) {
		}
	}

	public void unregisterBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction(Constant.Recever_str);
		if (null != mBroadcastReceiver) {

			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Turns each checked item row of data into an Order_item with its goods id and quantity and
	 * appends it to orders; saveOrders clears orders before calling this.
	 */
	public void getorder_items() {
		int count = data.size();
		Route r;
		for (int i = 0; i < count; i++) {
			r = data.get(i);
			if (!r.isDaterl() && !r.isTotal() && r.isChecked()) {
				// 封装数据
				Order_item item = new Order_item();
				item.setCount(r.getNum());
				item.setGoods_id(r.getGoodsid());
				orders.add(item);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Proceeds only for the login request with result code 111111 and status "2"; any other
		// outcome leaves the order unsent.
		if (requestCode == Constant.TYPE_LOGIN_RESULT && resultCode==111111) {
			if (null!=data) {
				
				type =data.getStringExtra("status");
				
				if ("2".equals(type)) {
					//登录成功 保存订单
					saveOrders();
				}
				
			}
		}
	}
	private void showProgressDialog(String title) {
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		dialog = builder.create();
		dialog.show();
	}
}
