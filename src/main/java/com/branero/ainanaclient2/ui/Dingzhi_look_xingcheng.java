/*
 * Shows a read-only trip itinerary built from the Route list passed in the intent, and lets the
 * user save it, buy it, edit it or open it on a map. initdata flattens the list into the shared
 * field data, adding a date row at each change of day and a title row at each change of type.
 * getSell totals the item prices, and initview binds the list and buttons to that same list.
 * loaddis then asks the server for the distance from the current position to the stop after the
 * first type "0" row, and the handler writes the answer into a "0" row. Results from the edit,
 * date and login screens return through onActivityResult, which reloads or re-dates the rows or
 * resumes a save.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Look_xc_ListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制___查看行程_不可编辑
 * 
 * 
 */
public class Dingzhi_look_xingcheng extends Activity implements
		View.OnClickListener {
	private View endview;
	private ImageView back;
	private ImageView btn_right;
	private TextView tv_title;
	private TextView tv_sell;
	private ImageButton btn_buy;
	private ImageButton btn_edit;
	private ImageButton btn_map;
	private int screenw;
	private String title;
	private int order_money;
	private String sell;
	/**
	 * Flattened rows shown by the adapter. These are date rows (isDaterl), title rows (isIstitle)
	 * and item rows. Every non-empty list starts with a date row, so index 0 never holds an item.
	 */
	public ArrayList<Route> data = new ArrayList<Route>();
	private SharedPreferences sp;
	public ListView listView;
	/**
	 * Set by the save and buy clicks and read when the save reply arrives. True opens the order
	 * screen; false only shows a toast.
	 */
	private boolean tobuy;
	protected GeoPoint currPoint;
	public Look_xc_ListAdapter adapter;
	private MKSearch mSearch;
	/**
	 * Position in data of the last type "0" row. Because data always starts with a date row, 0
	 * serves as "none found".
	 */
	private int index_dr;
	/**
	 * Position in data of the first row of type "1" to "6" that comes after the first type "0"
	 * row. 0 means there is no such row.
	 */
	private int index_next;
	/**
	 * Receives the JSON that HttpManager.loadResultJSON posts for requestDistance.
	 */
	private Handler handler=new Handler()
    {
		public void handleMessage(android.os.Message msg) 
		{
			if(msg.what==Constant.TYPE_GET_RESULT)
			{
				try {
					JSONObject object=(JSONObject) msg.obj;
					String dis=null;
					String time=null;
					// A missing or null "distance" or "drive_time" leaves the value null, and that
					// null is still written to the route.
					if(!object.isNull("distance"))
					{
						dis=object.getString("distance");
					}
					if(!object.isNull("drive_time"))
					{
						time=object.getString("drive_time");
					}
					// Skipped when no type "0" row exists, so position 0, which is a date row, is
					// never written to.
					if(index_dr!=0)
					{
						Route route=data.get(index_dr);
						route.setDistance(dis);
						route.setDriveTime(time);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhi_look_xingcheng);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		title = getIntent().getStringExtra("title");
		sell = getIntent().getStringExtra("sell");
		SysApplication.getInstance().addActivity(this);
		currPoint = SysApplication.getInstance().getCurrent_point();
		
		// Order matters here. getSell sums the rows made by initdata. initview reads order_money
		// and wraps data in the adapter. loaddis needs index_dr and index_next, and its reply uses
		// the adapter.
		initdata();
		getSell();
		initview();
		loaddis();
		
	}
	
	private void loaddis()
	{
		// Without both a type "0" row and a later stop, there is nothing to measure.
		if(index_dr==0||index_next==0)
		{
			return;
		}
		Route next=null;
		if(index_next<data.size())
		{
			next=data.get(index_next);
		}
		if(currPoint!=null&&next!=null)
		{
			// GeoPoint stores degrees times one million. For example, 116397428 / 1000000.0 gives
			// "116.397428".
			String lng1=new StringBuilder().append(currPoint.getLongitudeE6()/1000000.0).toString();
			String lat1=new StringBuilder().append(currPoint.getLatitudeE6()/1000000.0).toString();
			String lng2=next.getLng();
			String lat2=next.getLat();
			requestDistance(lng1,lat1,lng2,lat2);
			
		}
	}

	/**
	 * Worked example. The input [A day1 type0, B day1 type0, C day1 type1, D day2 type2] becomes
	 * [date1, title0, A, B, title1, C, date2, title2, D]. This gives index_dr = 3 (B) and
	 * index_next = 5 (C).
	 */
	private void initdata() {
		ArrayList<Route> targetList = (ArrayList<Route>) getIntent()
				.getSerializableExtra("list");
		data.clear();
		Route fount_route = null;
		Route route;

		// drived turns true at the first type "0" item. nextport then lets only the first later
		// item of another type set index_next.
		boolean drived=false;
		boolean nextport=false;
		int dayspace = 0;
		int count = targetList.size();
		String date = null;
		for (int i = 0; i < count; i++) {
			Route r = targetList.get(i);
			// fount_route is the previous item added. A new day is found by comparing its day
			// string with the current route's day.
			if (i == 0
					|| (fount_route != null && !r.getDay().equals(
							fount_route.getDay()))) {
				// dayspace starts at 1 for the first day. Each new day passes 1, 2, 3 and so on to
				// FormatDate.nDaysAftertoday.
				dayspace++;
				date = FormatDate.nDaysAftertoday(dayspace);
				route = Route.getentity();
				route.setDaterl(true);
				route.setType(r.getType());
				route.setDay(r.getDay());
				route.setDate(date);
				data.add(route);
			}
			// The item takes the date of the latest date row. Items of a type outside "0" to "6"
			// get this date but are not added, and they do not become fount_route.
			r.setDate(date);
			if ("0".equals(r.getType())) {
				// A title row is added only when the type differs from the previous item's type,
				// so a run of one type shares one title.
				if (fount_route == null || !"0".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("0");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				data.add(r);
				index_dr=data.indexOf(r);
				drived=true;
				fount_route = r;
			}
			else if ("1".equals(r.getType())) {
				if (fount_route == null || !"1".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("1");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				data.add(r);
				if(drived&&!nextport)
				{
					index_next=data.indexOf(r);
					nextport=true;
				}
				
				fount_route = r;
			} else if ("2".equals(r.getType())) {
				if (fount_route == null || !"2".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("2");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				data.add(r);
				if(drived&&!nextport)
				{
					index_next=data.indexOf(r);
					nextport=true;
				}
				fount_route = r;
			} else if ("3".equals(r.getType())) {
				if (fount_route == null || !"3".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("3");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				data.add(r);
				if(drived&&!nextport)
				{
					index_next=data.indexOf(r);
					nextport=true;
				}
				fount_route = r;
			} else if ("4".equals(r.getType())) {
				if (fount_route == null || !"4".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("4");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				data.add(r);
				if(drived&&!nextport)
				{
					index_next=data.indexOf(r);
					nextport=true;
				}
				fount_route = r;
			} else if ("5".equals(r.getType())) {
				if (fount_route == null || !"5".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("5");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				data.add(r);
				if(drived&&!nextport)
				{
					index_next=data.indexOf(r);
					nextport=true;
				}
				fount_route = r;
			} else if ("6".equals(r.getType())) {
				if (fount_route == null || !"6".equals(fount_route.getType())) {
					route = Route.getentity();
					route.setType("6");
					route.setIstitle(true);
					route.setDate(date);
					route.setDay(r.getDay());
					data.add(route);
				}
				// Only a type "6" item that is last in the input is flagged as the end.
				if (i == count - 1) {
					r.setIsend(true);
				}
				data.add(r);
				if(drived&&!nextport)
				{
					index_next=data.indexOf(r);
					nextport=true;
				}
				fount_route = r;

			}
		}

	}

	/**
	 * Builds seven rows for one day: a date row, then title rows of types "0" to "5" (index % 6
	 * for index 0 to 5).
	 */
	public ArrayList<Route> getOneDay(String day) {
		Route route;
		int index = 0;
		ArrayList<Route> list = new ArrayList<Route>();
		for (int i = 0; i < 7; i++) {
			route = Route.getentity();
			route.setDay(day);
			if (i == 0) {
				route.setDaterl(true);
			} else {
				route.setIstitle(true);
				route.setType(new StringBuilder().append(index % 6).toString());
				index++;
			}
			list.add(route);
		}
		return list;
	}

	private void initview() {
		listView = (ListView) findViewById(R.id.dingzhi_look_listview);
		adapter = new Look_xc_ListAdapter(this, data, screenw);
		endview = LayoutInflater.from(this).inflate(
				R.layout.dingzhi_xc_look_item_end, null);
		// The footer is added before setAdapter, as older ListView versions require.
		listView.addFooterView(endview);
		listView.setAdapter(adapter);
		back = (ImageView) findViewById(R.id.dingzhi_look_xc_imageView1);
		btn_right = (ImageView) findViewById(R.id.dingzhi_look_xc_queding);
		btn_buy = (ImageButton) findViewById(R.id.dingzhi_look_buy_bt);
		btn_edit = (ImageButton) findViewById(R.id.dingzhi_look_edit_bt);
		btn_map = (ImageButton) findViewById(R.id.dingzhi_look_map_bt);
		back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.dingzhi_look_xc_title_tv);
		tv_sell = (TextView) findViewById(R.id.dingzhi_look_xc_sell_tv);
		tv_sell.setText("￥ " + (int) order_money);
		tv_title.setText(title);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the footer view has no route behind it
				if (arg2 >= data.size()) {
					return;
				}
				Route r = data.get(arg2);
				Log.e("ffc", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
				String id = r.getGoodsid();
				// The goods page opens only for item rows that have a goods id and a type other
				// than "0".
				if (!StringUtil.isStringEmpty(id)
						&& !r.isDaterl()
						&& !r.isIstitle() && !"0".equals(r.getType())) {
					Intent intent = new Intent(Dingzhi_look_xingcheng.this,
							Goods_detail_WebActivity.class);
					intent.putExtra("goods_id", id);
					startActivity(intent);
				}
			}
		});


		mSearch = new MKSearch();
		mSearch.init(SysApplication.getInstance().getmBMapManager(),
				new MKSearchListener() {

					@Override
					public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetTransitRouteResult(MKTransitRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetSuggestionResult(MKSuggestionResult arg0,
							int arg1) {

					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
							int arg2) {

					}

					@Override
					public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

					}

					@Override
					public void onGetPoiDetailSearchResult(int arg0, int arg1) {

					}

					@Override
					public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

					}

					@Override
					public void onGetAddrResult(MKAddrInfo res, int arg1) {

						// This is the only search callback that acts. For an address result of
						// type 1, it shows the point's latitude and longitude in degrees.
						if (res.type == 1) {
							// 经纬度所对应的位置
							String strInfo = String.format("纬度：%f 经度：%f",
									res.geoPt.getLatitudeE6() / 1e6,
									res.geoPt.getLongitudeE6() / 1e6);
							Toast.makeText(Dingzhi_look_xingcheng.this, strInfo,
									Toast.LENGTH_LONG).show();
						}
					}
				});


	}

	/**
	 * Sums the money of item rows, leaving out type "0" and total rows. The sum is cut to int once,
	 * at the end, so 12.5 + 12.5 gives 25.
	 */
	private int getSell() {
		double sell = 0;
		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				Route r = data.get(i);
				if (!r.isIstitle() && !r.isDaterl() && !r.isTotal()&&!"0".equals(r.getType())) {
					sell += Double.valueOf(r.getMoney());
				}
			}
		}
		// Stored so that initview and onActivityResult can show the total in tv_sell.
		order_money = (int) sell;
		return (int) sell;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back.getId()) {// 返回
			finish();
		} else if (v.getId() == btn_right.getId()) {// 确定,保存
			// The preferences are used only to check that a username exists. The request itself
			// takes its credentials from SysApplication.
			sp = getSharedPreferences("Branero", Context.MODE_PRIVATE);
			String name = sp.getString("username", null);
			sp.getString("password", null);
			if (name != null) {
				tobuy = false;
				HashMap<String, String> params = addroutesParam();
				// getjson returns "[]" when no item row of a type other than "0" exists, so
				// nothing would be saved.
				if ("[]".equals(params.get("detail"))) {
					Toast.makeText(this, "行程单为空,请添加商品!", Toast.LENGTH_SHORT)
							.show();
				} else {
					savexingcheng(params);
				}
			} else {
				Intent intent = new Intent(this, Aactivity_Login.class);
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			}
		} else if (v.getId() == btn_buy.getId()) {// 购买
			sp = getSharedPreferences("Branero", Context.MODE_PRIVATE);
			String name = sp.getString("username", null);
			sp.getString("password", null);
			if (name == null) {
				// tobuy is set before login as well, so a save resumed after login still goes on
				// to the order screen.
				tobuy = true;
				Intent intent = new Intent(this, Aactivity_Login.class);
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			} else {
				tobuy = true;
				HashMap<String, String> params = addroutesParam();
				if ("[]".equals(params.get("detail"))) {
					Toast.makeText(this, "行程单为空,请添加商品!", Toast.LENGTH_SHORT)
							.show();
				} else {
					savexingcheng(params);
				}
			}

		} else if (v.getId() == btn_edit.getId()) {// 编辑
			Intent intent = new Intent(this, Dingzhi_edit_xingcheng.class);
			intent.putExtra("title", title);
			intent.putExtra("sell", sell);
			// The rows reach the edit screen through SysApplication, not the intent. The edited
			// list returns under TYPE_DINGZHI_EDIT.
			SysApplication.getInstance().setRoutes(data);
			startActivityForResult(intent, Constant.TYPE_DINGZHI_EDIT);

		} else if (v.getId() == btn_map.getId()) {// 地图模式
			Intent intent = new Intent(this, Dingzhi_xc_Map.class);
			intent.putExtra("list", data);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	private HashMap<String, String> deleteordersParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("order_id", "444");
		return map;
	}

	private HashMap<String, String> deleteroutesParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("route_id", "2");
		return map;
	}

	/**
	 * Builds the save request. detail holds the JSON array of item rows from getjson.
	 */
	private HashMap<String, String> addroutesParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("route_name", title);
		map.put("from_city", SysApplication.getInstance().getDingzhi_location());
		map.put("end_city", SysApplication.getInstance().getDingzhi_wantto());
		map.put("detail", getjson());
		return map;
	}

	private HashMap<String, String> editroutesParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("from_city", SysApplication.getInstance().getDingzhi_location());
		map.put("end_city", SysApplication.getInstance().getDingzhi_wantto());
		map.put("route_name", title);
		map.put("route_id", "1");
		map.put("detail", getjson());
		return map;
	}

	private void savexingcheng(HashMap<String, String> map) {
		String url = "https://www.tripplanner.example/annapi/route/add_route";
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				url,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						Log.e("ffc", "response+===" + response.toString());
						try {
							// If "success" is missing or not a boolean, get or the cast fails. A
							// missing key throws a JSONException, which is caught, so no message
							// is shown.
							boolean flag = (Boolean) response.get("success");
							if (flag) {
								if (tobuy) {
									// 跳转到订单页面
									Intent intent = new Intent(
											Dingzhi_look_xingcheng.this,
											Dingzhi_order_xingcheng.class);
									intent.putExtra("list", data);
									intent.putExtra("title", title);
									startActivity(intent);
								} else {
									Toast.makeText(
											Dingzhi_look_xingcheng.this,
											"已保存成功，可以到【行程】中查看!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Dingzhi_look_xingcheng.this,
										"行程单保存失败!", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					// A network failure is only logged, and the user sees nothing.
					public void onErrorResponse(VolleyError arg0) {
						Log.e("ffc", "onResponse 222222222  229069");
					}
				}, map);
		VolleyTool.getInstance(Dingzhi_look_xingcheng.this).getmRequestQueue()
				.add(req);
	}

	/**
	 * Serializes item rows in list order and skips date rows, title rows and type "0" rows.
	 * route_order counts only emitted items across all days. For example, [date1, title1, C,
	 * date2, title2, D] gives two objects with route_order "0" and "1", and commas go only before
	 * the second object onward. day_time carries the row type.
	 */
	private String getjson() {
		int count = data.size();
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		int index = 0;
		for (int i = 0; i < count; i++) {
			Route route = data.get(i);
			if (!route.isDaterl() && !route.isIstitle() && !"0".equals(route.getType())) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("goods_id", route.getGoodsid());
					jObject.put("day", route.getDay());
					Log.e("ffc", "data---" + route.getDate());
					jObject.put("route_date", route.getDate());
					jObject.put("day_time", route.getType());
					jObject.put("route_order", index + "");
					if (index > 0) {
						sb.append(",");
					}
					index++;
					sb.append(jObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 111 is the result code of the edit and date screens, and 111111 is the result code of
		// login. The parameter named data hides the field, so this.data is the row list.
		if (resultCode == 111) {
			if (requestCode == Constant.TYPE_DINGZHI_EDIT && data != null) {
				ArrayList<Route> tempList = (ArrayList<Route>) data
						.getSerializableExtra("list");
				// Empty title rows and empty date rows are pruned before the list is put back into
				// the adapter.
				tempList = dealWithData(tempList);
				adapter.clear();
				Log.e("ffc", "templist.size==44444=" + this.data.size());
				adapter.appendList(tempList);
				// The total and label are refreshed because the edited list can hold different
				// items.
				getSell();
				tv_sell.setText("￥ " + (int) order_money);
			} else if (requestCode == Constant.TYPE_DATE_SELECT && data != null) {
				String date = data.getStringExtra("date");
				tochangeDate(date);
				adapter.notifyDataSetChanged();

			}
		} else if (resultCode == 111111) {
			if (requestCode == Constant.TYPE_LOGIN_RESULT && data != null) {
				// Status "2" resumes the save after login. The tobuy value set before login still
				// decides where a success leads.
				type = data.getStringExtra("status");
				if ("1".equals(type)) {

				} else if ("2".equals(type)) {
					HashMap<String, String> params = addroutesParam();
					savexingcheng(params);
				}
			}
		}
	}

	private String type;

	/**
	 * Two passes over the edited rows. The first removes title rows followed by another title, by
	 * a date row or by nothing. The second removes date rows not followed by a row of the same
	 * day. For example, [date1, title0, title1, C(day1), date2, title2] loses title0 and title2 in
	 * the first pass, leaving [date1, title1, C, date2], and then loses date2 in the second.
	 */
	private ArrayList<Route> dealWithData(ArrayList<Route> tempList) {
		if (tempList != null) {
			int count = tempList.size();
			ArrayList<Route> delete = new ArrayList<Route>();
			Log.e("ffc", "templist.size==111=" + count);
			for (int i = 0; i < count; i++) {
				Route route = tempList.get(i);
				Route next = null;
				if (i + 1 < count) {
					next = tempList.get(i + 1);
				}
				if (route.isIstitle()) {
					if ((next != null && next.isIstitle())
							|| (next != null && next.isDaterl())
							|| next == null) {
						// Rows are collected first and removed after the loop, so positions do not
						// shift while scanning.
						delete.add(route);
					}
				}
				if (i == count - 1) {
					if (route.isIstitle()) {
						delete.add(route);
					}
				}
			}
			if (!delete.isEmpty()) {
				for (int i = 0; i < delete.size(); i++) {
					// remove(Object) drops the first element equal to the collected route.
					tempList.remove(delete.get(i));
				}
			}
			Log.e("ffc", "templist.size==2222=" + tempList.size());
			delete.clear();
			count = tempList.size();
			for (int i = 0; i < count; i++) {
				Route r = tempList.get(i);
				if (r.isDaterl()) {
					Route next = null;
					if (i + 1 < count) {
						next = tempList.get(i + 1);
					}
					// A date row survives only if the next row exists and has the same day string.
					if (next != null
							&& (next != null && r.getDay()
									.equals(next.getDay()))) {

					} else {
						delete.add(r);
					}
				}
			}
			if (!delete.isEmpty()) {
				for (int i = 0; i < delete.size(); i++) {
					tempList.remove(delete.get(i));
				}
			}
			Log.e("ffc", "templist.size==33333=" + tempList.size());
			return tempList;
		}
		// A null list is returned unchanged.
		return tempList;
	}

	/**
	 * The n-th date row (from 0) gets date plus n days, and items and title rows take their
	 * preceding date row's date. Rows before the first date row get date itself.
	 */
	private void tochangeDate(String date) {
		String temp_date = date;
		int index = 0;
		for (int i = 0; i < data.size(); i++) {
			Route route = data.get(i);
			if (route.isDaterl()) {
				// index counts date rows from 0, so the third date row gets date plus 2 days.
				temp_date = FormatDate.nDaysAfterOneDateString(date, index);
				route.setDate(temp_date);
				index++;
			}

			if (!route.isDaterl()) {
				route.setDate(temp_date);
			}

		}
	}
	/**
	 * Builds a GET query with both coordinate pairs. The reply is handled by the handler's
	 * TYPE_GET_RESULT branch.
	 */
	private void requestDistance(String lng1,String lat1,String lng2,String lat2)
	{
		String url="http://www.tripplanner.example/Customized/get_ab_route?lng1="+lng1+"&lat1="+lat1+"&lng2="+lng2+"&lat2="+lat2;
		Log.e("ffc", "requestDistance ==" + url);
		HttpManager.loadResultJSON(this, url, handler);
	}
}
