/*
 * Lets the user add the goods passed in the intent to one of their itineraries, or to a new one.
 * onCreate reads saved credentials from shared preferences; with no username it opens the login
 * screen for a result, otherwise initdata requests the user's itinerary list, which HttpManager
 * delivers to the handler as message 1001 to fill the adapter. Tapping a row requests that
 * itinerary's detail, delivered as message 1. The handler then inserts a goods entry with
 * addroute, serializes the entries with getjson and posts them through savexingcheng. The add-new
 * button instead builds a one-entry route list and posts it under a name typed in a dialog.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Goods_addroute_Adapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.model.Xingcheng;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面—加入行程界面
 * 
 */
public class Goods_detail_add_route extends Activity implements View.OnClickListener {
	private ImageView bt_back;
	private RelativeLayout bt_addnew;
	/**
	 * Itineraries from the last 1001 message; onItemClick indexes it by row position, so it must
	 * match what the adapter shows.
	 */
	private ArrayList<Route_List> list = new ArrayList<Route_List>();
	private ListView listView;
	private Goods_addroute_Adapter adapter;
	private int screenw;
	private Goods goods;
	private AlertDialog.Builder builder;
	/**
	 * Entries for a brand-new itinerary; onClick resets it to one entry and addroutesParam
	 * serializes it.
	 */
	private ArrayList<Route> routes = new ArrayList<Route>();
	/**
	 * Last dialog created here; the save callback finishes the activity only while this dialog is
	 * showing.
	 */
	private AlertDialog dialog;
	private SharedPreferences sp;
	private String type;

	/**
	 * Dispatches HttpManager results by msg.what: 1001 is the itinerary list, 1 is one itinerary's
	 * detail, and any other code shows a no-data toast.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001) {
				// The field is replaced before the adapter is cleared and refilled, so row
				// positions and list indexes stay aligned.
				list = (ArrayList<Route_List>) msg.obj;
				Log.e("ffc", "list.size==" + list.size());
				adapter.clear();
				adapter.appendList(list);
			} else if (msg.what == 1) {
				Xingcheng xingcheng = (Xingcheng) msg.obj;
				// addroute changes the itinerary's entries in place, so it must run before getjson
				// serializes them.
				addroute(xingcheng);
				String name = sp.getString("username", null);
				String pass = sp.getString("password", null);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", name);
				map.put("password", pass);
				// route_id names the existing itinerary, and detail carries its full entry list
				// including the inserted goods.
				map.put("route_id", xingcheng.getId());
				map.put("detail", getjson(xingcheng.getRoutes()));
				savexingcheng(map, "http://www.route-service.example/annapi/route/save_route");
			} else {
				Toast.makeText(Goods_detail_add_route.this, "无法得到数据", Toast.LENGTH_LONG).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_addroute);
		// The adapter is built in initview with this width, so the width must be read first.
		screenw = this.getWindowManager().getDefaultDisplay().getWidth();
		initview();
		goods = (Goods) getIntent().getSerializableExtra("goods");
		SysApplication.getInstance().addActivity(this);
		// 先做一个登录操作，登录成功后在获取我的行程单
		sp = getSharedPreferences("Branero", 0);
		String name = sp.getString("username", null);
		String pass = sp.getString("password", null);
		// Only the username is checked; a stored username with no password still goes to initdata.
		if (name == null) {
			Intent intent = new Intent(Goods_detail_add_route.this, Aactivity_Login.class);
			startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
		} else {
			initdata();
		}
	}

	/**
	 * Inserts at most one type "1" entry for the current goods, copying date and day from the
	 * entry it is placed before. The spot is the first index where this entry and the next both
	 * have a type other than "0", or this entry is "1" and the next is missing or not "1".
	 * Example: types 0,1,0 give no match at index 0, then match at index 1 (type "1", next "0"),
	 * giving 0, new 1, 1, 0. If no index matches, the list is left untouched.
	 */
	protected void addroute(Xingcheng xingcheng) {
		if (xingcheng.getRoutes() != null) {
			ArrayList<Route> temp = new ArrayList<Route>();
			ArrayList<Route> data = xingcheng.getRoutes();
			int count = data.size();
			// Keeps the insertion to a single entry per call.
			boolean added = false;
			for (int i = 0; i < count; i++) {
				Route r = data.get(i);
				Log.e("ffc", "route---" + r.toString());
				if (!added) {
					Route next = null;
					if (i < count - 1) {
						next = data.get(i + 1);
					}
					if (!"0".equals(r.getType()) && next != null && !"0".equals(next.getType())) {
						Route add = new Route();
						add.setDate(r.getDate());
						add.setDay(r.getDay());
						add.setType("1");
						add.setGoodsid(goods.getGoodid());
						temp.add(add);
						added = true;
					} else if ("1".equals(r.getType()) && (next == null || !"1".equals(next.getType()))) {
						Route add = new Route();
						add.setDate(r.getDate());
						add.setDay(r.getDay());
						add.setType("1");
						add.setGoodsid(goods.getGoodid());
						temp.add(add);
						added = true;
					}
				}
				// The original entry is appended after any inserted one, so the new entry comes
				// before it.
				temp.add(r);
			}
			// Without a match the original list stays, and the caller still saves it unchanged.
			if (added) {
				xingcheng.setRoutes(temp);
			}
		}
	}

	/**
	 * Unlike onCreate, a missing username here starts login without waiting for a result.
	 */
	private void initdata() {
		sp = getSharedPreferences("Branero", 0);
		String name = sp.getString("username", null);
		String pass = sp.getString("password", null);
		if (name == null) {
			Intent intent = new Intent(Goods_detail_add_route.this, Aactivity_Login.class);
			startActivity(intent);
		} else {
			String url = "http://www.route-service.example/annapi/route/my_route?username=" + Uri.encode(name)
					+ "&password=" + Uri.encode(pass);
			// The list arrives later in the handler as message 1001.
			HttpManager.loadMyRoutes(Goods_detail_add_route.this, url, handler);
		}
	}

	private void initview() {
		listView = (ListView) findViewById(R.id.goods_detail_route_listview);
		adapter = new Goods_addroute_Adapter(this, screenw);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null row does nothing; otherwise the detail result comes back to the handler
				// as message 1.
				Route_List rList = list.get(position);
				if (rList != null) {
					String name = sp.getString("username", null);
					String pass = sp.getString("password", null);
					String url = "http://www.route-service.example/annapi/route/my_route_detail?username="
							+ Uri.encode(name) + "&password=" + Uri.encode(pass) + "&route_id=" + rList.getRoute_id();
					Log.e("ffc", "route_id==" + rList.getRoute_id());
					HttpManager.loadRouteByID(Goods_detail_add_route.this, url, handler);
				}
			}
		});
		/** 控件初始化 */
		bt_addnew = (RelativeLayout) findViewById(R.id.goods_dtail_route_addnew_rl);
		bt_back = (ImageView) findViewById(R.id.goods_detail_route_imageView1);
		bt_addnew.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		} else if (v.getId() == bt_addnew.getId()) {
			if (goods != null) {
				Route route = new Route();
				// A new itinerary starts tomorrow as day "1" with type "1".
				route.setDate(FormatDate.nDaysAftertoday(1));
				route.setDay("1");
				route.setGoodsid(goods.getGoodid());
				route.setType("1");
				// Clearing first keeps repeated taps from piling up entries.
				routes.clear();
				routes.add(route);
				showAddRouteDialog();
			}
		}
	}

	/**
	 * 补充行程单信息，生成JSON用于上传行程单
	 */
	private String getjson(ArrayList<Route> data) {
		// Builds the JSON array text by hand, skipping date rows, title rows and type "0" entries.
		// route_order counts only written entries: for date row, A, B (type "0"), C, A gets "0"
		// and C gets "1". Empty input yields "[]". A JSONException drops that entry without
		// advancing the order.
		int count = data.size();
		StringBuffer sb = new StringBuffer();
		int index = 0;
		sb.append("[");
		for (int i = 0; i < count; i++) {
			Route route = data.get(i);
			if (route.isDaterl() || route.isIstitle() || "0".equals(route.getType())) { // 跳过日期栏、标题栏及类型为0的项
				continue;
			}
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("goods_id", route.getGoodsid());
				jObject.put("day", route.getDay());
				Log.e("ffc", "data---" + route.getDate());
				jObject.put("route_date", route.getDate());
				jObject.put("day_time", route.getType());
				jObject.put("route_order", index + "");
				// 逗号只加在已写入的项之间
				if (index > 0) {
					sb.append(",");
				}
				index++;
				sb.append(jObject.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sb.append("]");
		return sb.toString();
	}

	private void showProgressDialog(String title) {
		// Replaces the shared builder and dialog, so a later save success checks this dialog
		// instead.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		dialog = builder.create();
		dialog.show();
	}

	private void showAddRouteDialog() {
		// Confirm posts a new itinerary under the typed name; cancel only dismisses.
		builder = new AlertDialog.Builder(this, R.style.Herily_Theme_Dialog_Alert);
		// 得到加载view
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_newroute, null);
		Button bt_queding = (Button) view.findViewById(R.id.dialog_bt_qd);
		Button bt_quxiao = (Button) view.findViewById(R.id.dialog_bt_qx);
		final EditText editText = (EditText) view.findViewById(R.id.dialog_name_et);
		bt_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String temp_name = editText.getText().toString().trim();
				// Blank names are rejected after trimming, and the dialog stays open.
				if (StringUtil.isStringEmpty(temp_name)) {
					Toast.makeText(Goods_detail_add_route.this, "行程单名称不能为空!", Toast.LENGTH_LONG).show();
				} else {
					// The dialog stays open until the success callback dismisses it and finishes
					// the activity.
					savexingcheng(addroutesParam(temp_name), "http://www.route-service.example/annapi/route/add_route");
				}
			}
		});
		bt_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 设置view
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Posts the map as request parameters on the shared Volley queue. A response with success true
	 * shows a toast; a missing or false success does nothing, and network errors are only logged.
	 */
	private void savexingcheng(HashMap<String, String> map, String url) {
		// 日志中不输出密码
		HashMap<String, String> logged = new HashMap<String, String>(map);
		logged.remove("password");
		Log.e("ffc", "param ==" + logged.toString());
		JsonObjectPostRequest req = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", "response+===" + response.toString());
							if (!response.isNull("success")) {
								boolean flag = response.getBoolean("success");
								if (flag) {
									Toast.makeText(Goods_detail_add_route.this, "已经加入到行程", Toast.LENGTH_LONG).show();
									// On the list-row path no dialog is usually showing, so the
									// screen stays open after the toast.
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
										finish();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("ffc", "onResponse 222222222  229069");
					}
				}, map);
		VolleyTool.getInstance(Goods_detail_add_route.this).getmRequestQueue().add(req);
	}

	/**
	 * Credentials here come from SysApplication rather than shared preferences; the city fields
	 * are sent empty.
	 */
	private HashMap<String, String> addroutesParam(String title) {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("route_name", title);
		map.put("from_city", "");
		map.put("end_city", "");
		map.put("detail", getjson(routes));
		return map;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 111111 for the login request is handled: status "1" closes the screen,
		// "2" loads data, and anything else leaves it idle.
		if (resultCode == 111111 && requestCode == Constant.TYPE_LOGIN_RESULT) {
			if (data != null) {
				type = data.getStringExtra("status");
				Log.e("ffc", "onActivityResult  33333==" + type);
				if ("1".equals(type)) {
					finish();
				} else if ("2".equals(type)) {
					initdata();
				}
			}
		}
	}
}
