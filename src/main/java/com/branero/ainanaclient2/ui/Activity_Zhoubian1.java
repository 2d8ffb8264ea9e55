/*
 * Shows a list of nearby goods for the user's location. It gets a coordinate, either the one saved
 * in the application or one from the Baidu location client, asks the server for the city name at
 * that point, then loads the home page of banners and goods for that point and city. Every server
 * reply comes back through the single handler, which drives the next step: a city reply triggers
 * loadIndex, a page reply fills the adapter, and a load-more reply appends goods. currPoint, city,
 * current and hasdata are shared across these steps, so the city must be known before any page
 * request is built.
 */
package com.branero.ainanaclient2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.IndexListAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.IndexPage;
import com.branero.ainanaclient2.model.Recormend;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.XListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 活动：周边的 显示banner新闻，精选，活动，附近
 * 
 * 
 */
public class Activity_Zhoubian1 extends FragmentActivity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Held in E6 integer degrees and divided by 1e6 when put into URLs, e.g. 31234567 becomes
	 * 31.234567.
	 */
	private GeoPoint currPoint;
	private IndexListAdapter adapter;
	private ArrayList<Recormend> recormends; // 头部banner数据
	private ArrayList<GoodsList> dataGoods; // 精彩，活动，附近的数据
	private XListView listView;
	/**
	 * Starts at 1. onLoadMore increments it before requesting, so the first extra request asks for
	 * page 2.
	 */
	private int current;// 当前页数
	/**
	 * True when the last reply held exactly 15 goods, meaning another page may exist; onLoadMore
	 * checks it before fetching.
	 */
	private boolean hasdata; // 是否有数据
	/**
	 * Set from the server's city reply or from the chooser's result, and URL-encoded into every
	 * home and paging request.
	 */
	private String city;

	public int currIndex;
	private ImageView head_sx;
	private ImageView img_location;
	private TextView tv_location;
	private String strInfo;

	LocationClient mLocClient;

	private Intent intent_search;
	private Intent intent_lx_hd;
	private Intent intent_change;
	private Intent intent_sx;
	private Intent intent_lx;
	/**
	 * One intent is reused for every item tap; goods_id is overwritten each time.
	 */
	protected Intent intent_detail;

	private RelativeLayout pro_rl; // 进度圈
	private RelativeLayout rl_pro1; // 旋转布局
	private RelativeLayout rl_warm; // 提示布局

	private ImageView loading;
	private Button reload;
	private AnimationDrawable anim;
	private RelativeLayout pro_sx;
	private int screenw;
	private int screenh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhoubian_activity1);
		screenw = this.getWindowManager().getDefaultDisplay().getWidth();
		screenh = this.getWindowManager().getDefaultDisplay().getHeight();
		current = 1;
		Log.e("ffc", "screenw==" + screenw + "  screenh==" + screenh);
		SysApplication.getInstance().addActivity(this);
		intent_search = new Intent(this, Activity_Search.class);
		intent_change = new Intent(this, Activity_Zhoubian_wanttosee.class);
		intent_sx = new Intent(this, Activity_Zhoubian_shaixuan.class);
		intent_lx = new Intent(this, Activity_lx.class);
		intent_lx_hd = new Intent(this, Activity_lx_hd.class);

		intent_detail = new Intent(this, Goods_detail_Activity.class);

		// May be null when no point has been saved yet; location() then starts the location
		// client.
		currPoint = SysApplication.getInstance().getCurrent_point();

		// initview must run first, because location() and the handler touch the loading views and
		// the adapter it creates.
		initview();
		location();

	}

	/**
	 * 
	 * 初始化视图组件，并设置监听器
	 */
	private void initview() {
		pro_rl = (RelativeLayout) findViewById(R.id.zhoubian_loading);
		head_sx = (ImageView) findViewById(R.id.zhoubian_head_select);

		rl_pro1 = (RelativeLayout) pro_rl.findViewById(R.id.loading_pro_rl);
		rl_warm = (RelativeLayout) pro_rl.findViewById(R.id.loading_warm_rl);
		loading = (ImageView) pro_rl.findViewById(R.id.loading_img);
		// The loading image's background is a frame animation that runs while the overlay is
		// shown.
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		anim = (AnimationDrawable) loading.getBackground();
		anim.start();

		reload = (Button) rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);

		head_sx.setOnClickListener(this);

		tv_location = (TextView) findViewById(R.id.zhoubian_head_loction);
		img_location = (ImageView) findViewById(R.id.zhoubian_head_logo);
		// The city label stays hidden until the first city reply arrives.
		tv_location.setVisibility(View.GONE);

		tv_location.setOnClickListener(this);
		img_location.setOnClickListener(this);

		Log.e("ffc", "initview===1111");
		listView = (XListView) findViewById(R.id.zhoubian_normal_listview);
		adapter = new IndexListAdapter(this, listView, this.screenw);
		// Enables the pull-up footer that calls onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include rows ahead of the goods: two without the banner view flow
				// and three with it. With a banner, position 5 opens dataGoods index 2.
				int offset = 2;
				if (adapter.getViewFlow() == null) {
					offset = 2;
				} else {
					offset = 3;
				}
				GoodsList goodsList = dataGoods.get(position - offset);
				intent_detail.putExtra("goods_id", goodsList.getGoodsid());
				startActivity(intent_detail);
			}
		});
	}

	/**
	 * 拿到定位的信息
	 */
	private void location() {
		// A saved point skips the location client and goes straight to the city lookup.
		if (currPoint != null) {
			String url = "http://www.shop.example/Api/get_address?lng=" + currPoint.getLongitudeE6() / 1e6 + "&lat=" + currPoint.getLatitudeE6()
					/ 1e6;
			HttpManager.loadIndexCity(this, url, handler);
		} else {
			if (SysApplication.getInstance().isNetworkAvailable()) {
				// The client is kept in mLocClient so the listener and onDestroy can stop it.
				mLocClient = new LocationClient(getApplicationContext());
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				option.setAddrType("all");// 返回的定位结果包含地址信息
				option.setTimeOut(3000);
				option.setPriority(2); // 设置定位模式
				mLocClient.setLocOption(option);
				mLocClient.start();
			} else {
				// 网络设置
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
				showSettingDialog();
			}
		}
	}

	/**
	 * 加载使用主页的信息
	 */
	public void loadIndex() {
		// Only UnsupportedEncodingException from URLEncoder is caught; it is printed and no
		// request is sent.
		try {
			if (SysApplication.getInstance().isNetworkAvailable()) {
				// Without a point, the lookup chain is restarted, and its city reply calls back
				// into loadIndex.
				if (currPoint == null) {
					location();
				} else {
					Log.e("ffc", "bbbbbbbbbbbbbb");
					String url = "http://www.shop.example/Api/index?";
					// This first-page request carries no p parameter; onLoadMore adds it for later
					// pages.
					url += "lng=" + (currPoint.getLongitudeE6() / 1e6) + "&" + "lat=" + (currPoint.getLatitudeE6() / 1e6) + "&" + "local="
							+ URLEncoder.encode(city, "utf-8");
					Log.e("ffc", "url ==" + url);
					HttpManager.loadHomePage(this, url, handler);
				}
			} else {
				// 网络设置
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
				SysApplication.getInstance().showSettingDialog(this);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the filter icon, the location label and logo, and the retry button; retry shows the
	 * spinner again before reloading.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == head_sx.getId()) {
			startActivity(intent_sx);
		} else if (v.getId() == img_location.getId() || v.getId() == tv_location.getId()) {
			// The request code is matched in onActivityResult to take the chosen city.
			startActivityForResult(intent_change, Constant.TYPE_CHANGE_LOCATION);
		} else if (v.getId() == reload.getId()) {
			rl_pro1.setVisibility(View.VISIBLE);
			rl_warm.setVisibility(View.GONE);
			loadIndex();
		}
	}

	/**
	 * 获得响应的页面返回的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the location chooser is handled; data is read without a
		// null check.
		if (resultCode == RESULT_OK) {
			if (requestCode == Constant.TYPE_CHANGE_LOCATION) {
				city = data.getStringExtra("location");
				SysApplication.getInstance().setCity(city);
				tv_location.setText(city);
				// The new city's goods are paged from its first page again.
				current = 1;
				loadIndex();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 程序结束退出时调用此方法
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * dialog的对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("搜索数据不能为空!");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
		return super.onCreateDialog(id);
	}

	public void showSettingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("开启网络服务");
		builder.setMessage("网络没有连接，请到设置进行网络设置！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Above API 10 the general settings screen opens; older versions open the wireless
				// settings.
				if (Build.VERSION.SDK_INT > 10) {
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/***
	 * 得到百度回调的信息
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Receives each fix from the client; a null location is ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("ffc", "onReceiveLocation222==" + (location == null));
			if (location != null) {
				// Compares the latitude's string form with that of Double.MIN_VALUE; on a match a
				// fixed point is used instead of the fix.
				if (("" + location.getLatitude()).equals("4.9E-324")) {
					currPoint = new GeoPoint(20019551, 110295656);
				} else {
					// Degrees are multiplied by 1e6 and truncated toward zero, e.g. 31.2345678
					// becomes 31234567.
					currPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
				}
				// The point is pushed to the adapter and the application before the city lookup is
				// sent.
				if (adapter != null)
					adapter.setCurrPoint(currPoint);
				SysApplication.getInstance().setCurrent_point(currPoint);
				String url = "http://www.shop.example/Api/get_address?lng="
						+ (currPoint.getLongitudeE6() / 1e6) + "&lat="
						+ (currPoint.getLatitudeE6() / 1e6);
				Log.e("ffc", "lat==" + location.getLatitude() + "  lng==" + location.getLongitude());
				HttpManager.loadIndexCity(Activity_Zhoubian1.this, url, handler);
				// One fix is enough; stopping the client here ends further callbacks.
				mLocClient.stop();
				
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	/**
	 * Created at field initialization, so it exists before location() registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Dispatches on msg.what: 1 is the home page, 0 a failure, 11111 a further page of goods, and
	 * Constant.TYPE_GETCITY the city name.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 得到服务器传回来的所有的信息
				IndexPage page = (IndexPage) msg.obj;
				dataGoods = page.getGoodsLists();
				// Exactly 15 items marks a full page and fewer ends paging; a larger count leaves
				// hasdata unchanged.
				if (dataGoods.size() == 15) {
					hasdata = true;
				} else if (dataGoods.size() < 15) {
					hasdata = false;
				}
				// Hides the whole loading overlay once data arrives.
				pro_rl.setVisibility(View.GONE);
				Log.e("ffc", "datagoods.size==" + dataGoods.size());
				adapter.appendData(page.getRecormends(), dataGoods);
			} else if (msg.what == 0) {
				// A failure keeps the overlay but swaps the spinner for the retry button.
				rl_pro1.setVisibility(View.GONE);
				rl_warm.setVisibility(View.VISIBLE);
			} else if (msg.what == 11111) {
				// The further goods are appended to the adapter only; dataGoods is not changed
				// here.
				ArrayList<GoodsList> list = (ArrayList<GoodsList>) msg.obj;
				adapter.appendList(list);
				if (list.size() == 15) {
					hasdata = true;
				} else if (list.size() < 15) {
					hasdata = false;
				}

				// Closes the pull-up footer once the page is in.
				onLoad();
			} else if (msg.what == Constant.TYPE_GETCITY) {
				String temp = (String) msg.obj;
				// The last character of the returned name is dropped, so a three-character string
				// keeps its first two. An empty name is kept as it is.
				city = temp.length() > 0 ? temp.substring(0, temp.length() - 1) : temp;
				// The trimmed city is stored in the application, shown in the label, and used to
				// load the home page.
				SysApplication.getInstance().setCity(city);
				tv_location.setText(city);
				tv_location.setVisibility(View.VISIBLE);
				loadIndex();
			}
		};
	};

	/**
	 * Pull-down refresh only resets the header; no request is sent.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		try {
			if (SysApplication.getInstance().isNetworkAvailable()) {
				// Requests stop once a short page has set hasdata to false, or while no point
				// exists; the toast then says there is nothing to fetch.
				if (currPoint != null && hasdata) {
					current++;
					String url = "http://www.shop.example/Api/index?";
					url += "lng=" + (currPoint.getLongitudeE6() / 1e6) + "&" + "lat=" + (currPoint.getLatitudeE6() / 1e6) + "&" + "local="
							+ URLEncoder.encode(city, "utf-8") + "&p=" + current;
					// The page number is passed along with the URL, and the reply arrives as
					// msg.what 11111.
					HttpManager.loadGoodsMore(this, url, current, handler);
				} else {
					Toast.makeText(this, "无数据可获取", Toast.LENGTH_LONG).show();
					onLoad();
				}
			} else {
				// The footer is closed before the settings dialog so the list does not stay in its
				// loading state.
				onLoad();
				SysApplication.getInstance().showSettingDialog(this);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets both the header and the footer of the XListView and labels the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
