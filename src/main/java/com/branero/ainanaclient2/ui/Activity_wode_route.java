/*
 * Shows the signed-in user's saved routes, opens a route on tap, and deletes a route on long press
 * after confirmation. onResume first checks for a stored username. If there is none, it starts the
 * login screen for a result and skips loading; otherwise initdata fetches the routes, provided the
 * network is up. Replies arrive at handler, which replaces both the list field and the adapter
 * rows. Delete goes through a Volley POST whose success dismisses the confirm dialog and reloads.
 * Pull-to-refresh and load-more only stop the indicators and fetch nothing.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.Wode_route_Adapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.VolleyTool;
import com.branero.ainanaclient2.widget.XListView;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行程
 * 
 * 
 */
public class Activity_wode_route extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView bt_back;
	private XListView listView;
	private int screenw;
	private Wode_route_Adapter adapter;
	/**
	 * Replaced by each successful load, so item clicks look rows up in the same list the adapter
	 * was given.
	 */
	private ArrayList<Route_List> list = new ArrayList<Route_List>();
	private Intent intent_route;
	private TextView notify;
	private SharedPreferences sp;
	/**
	 * Status string returned by the login screen; onResume uses it when deciding whether to check
	 * login.
	 */
	private String type;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_route);
		screenw = this.getWindowManager().getDefaultDisplay().getWidth();
		intent_route = new Intent(this, Route_look_xingcheng.class);
		SysApplication.getInstance().addActivity(this);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login check is skipped only when the app's index type is 2 and type is not "2". For
		// example, index type 1 always checks, and index type 2 checks only after the login screen
		// returned "2".
		if (SysApplication.getInstance().getIndex_type()!=2||(SysApplication.getInstance().getIndex_type()==2&&"2".equals(type))) {
			sp = getSharedPreferences("Branero", MODE_PRIVATE);
			String name = sp.getString("username", null);
			sp.getString("password", null);
			Log.e("ffc", "aaaaaaa  onCreate");
			if (name == null) {
				Intent intent = new Intent(SysApplication.getInstance().getMain(), Aactivity_Login.class);
				// Returning here means nothing loads until the screen resumes again after login.
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
				return;
			}
		}
		initdata();
	}

	private void initdata() {
		// With no network, a settings dialog is shown in place of the request.
		if (SysApplication.getInstance().isNetworkAvailable()) {
			sp = getSharedPreferences("Branero", MODE_PRIVATE);
			String name = sp.getString("username", null);
			String pass = sp.getString("password", null);
			Log.e("ffc", "aaaaaaa initdata ");
			String url = "http://www.app-host.example/annapi/route/my_route"+"?"+"username="+Uri.encode(name)+"&"+"password="+Uri.encode(pass);
			// The password is masked in the logged copy of the URL; the request itself sends the
			// real value.
			Log.e("ffc", "aaaaaaa ==== "+url.replace("password=" + Uri.encode(pass), "password=***"));
			HttpManager.loadMyRoutes(this, url, handler);
		}else{
			SysApplication.getInstance().showSettingDialog(this);
		}
	}

	private void initview() {
		listView = (XListView) findViewById(R.id.wode_route_listview);
		adapter = new Wode_route_Adapter(this, screenw);
		// 把头尾两个布局设为不显示
		listView.setHeadFootNoSee();
		listView.setPullLoadEnable(true);
		listView.setAdapter(adapter);

		notify = (TextView) findViewById(R.id.wode_route_notify);
		notify.setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted down by one, so position 1 reads list entry 0.
				Route_List route_list = list.get(arg2 - 1);
				Log.e("ffc", "onclick--list===" + route_list.toString());
				if (route_list != null) {
					intent_route.putExtra("route_id",
							route_list.getRoute_id());
					startActivity(intent_route);
				}

			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Route_List route_list = list.get(arg2 - 1);
				if (route_list != null) {
					showDeleteDialog(route_list.getRoute_id());
				}
				// Returning true consumes the long press, so the plain click handler does not also
				// fire for it.
				return true;
			}
		});
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A result of 1001 carries the full route list, which replaces the current rows rather
			// than being appended.
			if (msg.what == 1001) {// 成功
				list = (ArrayList<Route_List>) msg.obj;
				Log.e("ffc", "list.size==" + list.size());
				adapter.clear();
				adapter.appendList(list);
				if (list.isEmpty()) {
					Log.e("ffc", "没有数据......");
					// An empty result shows the notice text that initview hid.
					notify.setVisibility(View.VISIBLE);
				}
			} else {// 无效
				Toast.makeText(Activity_wode_route.this, "无法得到数据",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_back.getId()) {
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a login reply with result code 111111 is handled here; a status of "1" switches the
		// main screen to item 0.
		if (resultCode == 111111) {
			if (requestCode == Constant.TYPE_LOGIN_RESULT) {
				if (data != null) {
					type = data.getStringExtra("status");
					Log.e("ffc", "onActivityResult  33333==" + type);
					if ("1".equals(type)) {
						SysApplication.getInstance().getMain().setItemShow(0);
					}
				}
			}
		}
	}
	
	/**
	 * Unlike initdata, the credentials here come from SysApplication rather than from preferences.
	 */
	private HashMap<String, String> deleteroutesParam(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		String username = SysApplication.getInstance().getUsername();
		String password = SysApplication.getInstance().getPassword();
		param.put("username", username);
		param.put("password", password);
		param.put("route_id", id);
		return param;
	}
	
	private void showDeleteDialog(final String route_id){
		builder = new AlertDialog.Builder(
				this, R.style.Herily_Theme_Dialog_Alert);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_deleteroute,
				null);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixes the dialog body at 300 dp, converted to pixels for the current screen density.
		p.width = DensityUtil.dip2px(Activity_wode_route.this, 300);
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(p);

		Button bt_queding = (Button) view.findViewById(R.id.dialog_bt_qd);
		Button bt_quxiao = (Button) view.findViewById(R.id.dialog_bt_qx);
		
		bt_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm sends the delete and leaves the dialog open; it closes only when the
				// server reports success.
				savexingcheng(deleteroutesParam(route_id), "http://www.app-host.example/annapi/route/del_route");
			}
		});

		bt_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}
	
	private void savexingcheng(HashMap<String, String> map, String url) {
		// log a copy with the password masked
		HashMap<String, String> logParam = new HashMap<String, String>(map);
		logParam.put("password", "***");
		Log.e("ffc", "param ==" + logParam.toString());
		JsonObjectPostRequest req = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", "response+===" + response.toString());
							// If "success" is false or missing, the dialog stays open and the list
							// is not reloaded.
							if (!response.isNull("success")) {
								boolean flag = response.getBoolean("success");
								if (flag) {
									if (dialog!=null) {
										dialog.dismiss();
										dialog=null;
									}
									initdata();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error is only logged, and the dialog stays open.
						Log.e("ffc", "onResponse 222222222  229069");
					}
				}, map);
		VolleyTool.getInstance(Activity_wode_route.this).getmRequestQueue()
				.add(req);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
}
