/*
 * Runs the app's main screen, which has four tabs: a WebView showing the site's home page, a form
 * for composing a trip request, a pull-down list of the user's saved routes, and a profile panel.
 * A RadioGroup switches tabs by toggling the visibility of four containers; the route and profile
 * tabs first look for a stored username and, if there is none, start the login screen for a
 * result. The WebView client copies login cookies into two preference files when the index page
 * loads, and clears them when the user page is left without a login cookie; init later replays the
 * stored cookies into the WebView. Route data reaches the list through HttpManager posting message
 * 1001 to the Handler. A one-time location fix is pushed into the SysApplication singleton.
 */
package com.branero.ainanaclient2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.adapter.Wode_route_Adapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.Route_List;
import com.branero.ainanaclient2.model.User;
import com.branero.ainanaclient2.ui.Aactivity_Login;
import com.branero.ainanaclient2.ui.Activity_Dingzhi_Days;
import com.branero.ainanaclient2.ui.Activity_Setting;
import com.branero.ainanaclient2.ui.Activity_Wode_Info;
import com.branero.ainanaclient2.ui.Activity_Zhoubian_wanttosee;
import com.branero.ainanaclient2.ui.Activity_wode_order;
import com.branero.ainanaclient2.ui.Branero_Main;
import com.branero.ainanaclient2.ui.Dingzhi_xingcheng;
import com.branero.ainanaclient2.ui.Route_look_xingcheng;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.FormatDate;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.util.VolleyTool;
import com.branero.ainanaclient2.widget.XListView;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, XListView.IXListViewListener {
	public RadioGroup groupbut;
	/**
	 * Number (1 to 4) of the selected tab, kept in step with the RadioGroup by onCheckedChanged
	 * and setItemShow.
	 */
	private int index;

	private RadioButton tab1, tab2, tab3, tab4;
	private LinearLayout tab_dingzhi, tab_wode_ll;
	private RelativeLayout tab_route_rl;
	private RelativeLayout rl_location, rl_wantto, rl_days;
	private Button btn_go;
	private RelativeLayout rl_pro1, rl_warm;
	private RelativeLayout pro_rl;
	private int screenw;
	private AlertDialog dialog;
	RelativeLayout rl_dingdan, rl_head;
	private Intent intent_route, intent_loc, intent;
	private Intent intent_days, intent_go, intent_target;
	private Button reload;
	ImageView head_img, bt_right;
	TextView tv_location, tv_wantto, tv_days, tv_head, tv_name;

	private XListView listView;
	private Wode_route_Adapter adapter;
	/**
	 * Number of days as bare text without the "天" suffix: "2" by default from onCreate, replaced
	 * by the days screen's result and sent to the trip screen.
	 */
	private String day, sub_index;

	/**
	 * The "share" file holds the raw cookie strings under cookie_name and cookie_pass; the
	 * "Branero" file holds just their values as username and password, and tabs 3 and 4 read
	 * username from it to decide whether login is needed.
	 */
	SharedPreferences sp, accountPrefs;
	/**
	 * Guards initdata against refetching: set true when the handler receives routes, reset to
	 * false in onResume, on detected logout, after a delete, and in setGroupDefault.
	 */
	private boolean loaded = false;
	/**
	 * Time in ms of the last back press that showed the exit prompt; 0 until the first such press.
	 */
	private long time;

	private String aaString = null;
	private WebView mWebView;
	private ValueCallback<Uri> mUploadMessage;
	private ImageView loading;
	private AnimationDrawable anim;
	private String url = "http://m.tripapp.example/Index/index.html";
	/**
	 * URL of the previously finished page; onPageFinished compares it with the new URL to detect
	 * that the user page was left.
	 */
	private String lastPageUrl = url;
	private int mDensity;
	private String type, mCameraFilePath;


	/**
	 * Null until the first location callback; holds coordinates in microdegrees, the unit GeoPoint
	 * uses.
	 */
	public GeoPoint currPoint;
	private Intent intent_order;
	private User user;
	private TextView notify;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Request codes for the form's picker screens, matched in onActivityResult.
	 */
	public static final int TYPE_LOCATION = 201;
	public static final int TYPE_WANTTO = 202;
	public static final int TYPE_DAYS = 203;
	public static final int TYPE_PERSON = 204, TYPE_SUBJECT = 205;
	private AlertDialog.Builder builder;
	/**
	 * Routes currently shown; the handler replaces it whole, and both item listeners index into
	 * it.
	 */
	private ArrayList<Route_List> list = new ArrayList<Route_List>();
	
	/**
	 * Created with no Looper argument during construction, so it is bound to the main thread and
	 * may touch views. Message 1001 carries the fetched ArrayList<Route_List>; any other what only
	 * shows a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001) {
				list = (ArrayList<Route_List>) msg.obj;
				Log.e("ffc", "list.size==" + list.size());
				// Clearing before appending makes each fetch replace the shown rows rather than
				// add to them; the loading overlay is hidden and the empty-state notice shown when
				// nothing came back.
				adapter.clear();
				adapter.appendList(list);
				loaded = true;
				pro_rl.setVisibility(View.GONE);
				if (list.isEmpty()) {
					Log.e("ffc", "没有数据......");
					notify.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(MainActivity.this, "无法得到数据",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	static final int FILE_SELECTED = 4;
	private BraneroDB db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		DisplayMetrics metrics = new DisplayMetrics();
		intent = new Intent(this, Branero_Main.class);

		sp = getSharedPreferences("share", MODE_PRIVATE);
		accountPrefs = getSharedPreferences("Branero", MODE_PRIVATE);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.densityDpi;

		SysApplication.getInstance().setMain(this);
		registerBoradcastReceiver();
		day = "2";
		intent_loc = new Intent(this, Activity_Zhoubian_wanttosee.class);
		intent_days = new Intent(this, Activity_Dingzhi_Days.class);
		intent_go = new Intent(this, Dingzhi_xingcheng.class);
		intent_target = new Intent(this, Activity_Zhoubian_wanttosee.class);
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		intent_route = new Intent(this, Route_look_xingcheng.class);
		// The database is shared through the application singleton: it is created only when none
		// exists yet, and is then stored so that other screens reuse the same instance.
		db=SysApplication.getInstance().getDb();
		if(db==null){
			db = new BraneroDB(this);
			SysApplication.getInstance().setDb(db);
		}
		// May be null when the database holds no user; the profile tab and the head click both
		// check for this.
		user=db.queryUser();
		intent_order = new Intent(this,Activity_wode_order.class);
		// init runs before initview, although the WebView client's page callbacks use pro_rl,
		// which initview assigns. This works because loadUrl returns at once and its callbacks
		// arrive later on the main thread.
		init();
		
		initview();

		location();
	}

	

	/**
	 * Looks up the views of the three native tabs and of the loading overlay. It routes their
	 * clicks to onClick, selects tab 1, and starts the loading animation.
	 */
	private void initview() {
		tab_dingzhi=(LinearLayout)findViewById(R.id.mainactivity_tab_dingzhi);
		rl_days=(RelativeLayout)tab_dingzhi.findViewById(R.id.dingzhi_days_rl);
		rl_location=(RelativeLayout)tab_dingzhi.findViewById(R.id.dingzhi_location_rl);
		rl_wantto=(RelativeLayout)tab_dingzhi.findViewById(R.id.dingzhi_wanto_rl);
		btn_go=(Button)tab_dingzhi.findViewById(R.id.dingzhi_go_btn);
		tv_location=(TextView)tab_dingzhi.findViewById(R.id.dingzhi_item_location_tv);
		tv_wantto=(TextView)tab_dingzhi.findViewById(R.id.dingzhi_item_wanto_tv);
		tv_days=(TextView)tab_dingzhi.findViewById(R.id.dingzhi_item_days_tv);
		if(SysApplication.getInstance().getCity()!=null){
			tv_location.setText(SysApplication.getInstance().getCity());
		}
		tv_head=(TextView)tab_dingzhi.findViewById(R.id.dingzhi_head_tv1);
		rl_days.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		rl_wantto.setOnClickListener(this);
		btn_go.setOnClickListener(this);
		
		tab_route_rl=(RelativeLayout)findViewById(R.id.mainactivity_tab_route);
		listView=(XListView)tab_route_rl.findViewById(R.id.wode_route_listview);
		adapter = new Wode_route_Adapter(this, screenw);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		notify=(TextView)tab_route_rl.findViewById(R.id.wode_route_notify);
		notify.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// Item positions are one ahead of the list index: position 1 maps to
					// list.get(0).
					Route_List route_List = list.get(arg2 - 1);
					Log.e("ffc", "onclick--list===" + route_List.toString());
					if (route_List != null) {
						intent_route.putExtra("route_id",
								route_List.getRoute_id());
						startActivity(intent_route);
					}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					Route_List route_List = list.get(arg2 - 1);
					if (route_List != null) {
						showDeleteDialog(route_List.getRoute_id());
					}
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the route.
				return true;
			}
		});
		
		tab_wode_ll=(LinearLayout)findViewById(R.id.mainactivity_tab_wode);
		rl_dingdan=(RelativeLayout)tab_wode_ll.findViewById(R.id.wode_dingdan_rl);
		rl_head=(RelativeLayout)tab_wode_ll.findViewById(R.id.wode_base_rl);
		head_img=(ImageView)tab_wode_ll.findViewById(R.id.wode_base_head);
		tv_name=(TextView)tab_wode_ll.findViewById(R.id.wode_base_name);
		bt_right=(ImageView)tab_wode_ll.findViewById(R.id.wode_queding);
		rl_dingdan.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		groupbut = (RadioGroup) findViewById(R.id.main_radio);
		groupbut.setOnCheckedChangeListener(this);
		tab1 = (RadioButton) findViewById(R.id.radio_button1);
		tab2 = (RadioButton) findViewById(R.id.radio_button2);
		tab3 = (RadioButton) findViewById(R.id.radio_button3);
		tab4 = (RadioButton) findViewById(R.id.radio_button4);
		// Checking tab 1 after the group listener is attached lets onCheckedChanged make the web
		// view the visible container, provided the button was not already checked.
		tab1.setChecked(true);
		index = 1;
		pro_rl = (RelativeLayout) findViewById(R.id.mainactivity_loading);
		rl_pro1=(RelativeLayout)pro_rl.findViewById(R.id.loading_pro_rl);
		rl_warm=(RelativeLayout)pro_rl.findViewById(R.id.loading_warm_rl);
		reload=(Button)rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);
		loading = (ImageView)pro_rl.findViewById(R.id.loading_img);
		loading.setBackgroundResource(R.drawable.loadmore_diandian);
		// The cast holds only while loadmore_diandian is an animation-list drawable, because that
		// is what getBackground then returns.
		anim = (AnimationDrawable) loading.getBackground();
		anim.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Binds and configures the WebView and installs its client. It then either restores the stored
	 * login cookies or wipes cookies, cache and history, and loads the home page. It is called
	 * from onCreate and again from reloadURL.
	 */
	public void init() {
		mWebView = (WebView)findViewById(R.id.mywebview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer instead of loading in the WebView; every other URL is
				// loaded here, and true is always returned, so the WebView never navigates on its
				// own.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
					CookieManager cookieManager = CookieManager.getInstance();
					String CookieStr = cookieManager.getCookie(url);
					Log.e("ffc", "Cookies = url ==" + url);

					// Once logged in on the index page, keep the login cookies
					if (url.equals("http://m.tripapp.example/Index/index.html")) {
						if (CookieStr != null && CookieStr.contains("PHPSESSID")
								&& CookieStr.contains("user_password")
								&& CookieStr.contains("user_name")) {
							SharedPreferences.Editor editor = sp.edit();
							SharedPreferences.Editor accountEditor=accountPrefs.edit();

							// A cookie header looks like "a=1; user_name=abc; user_password=x".
							// Splitting on ';' keeps a leading space on later entries, and trim is
							// used only for matching, so " user_name=abc" is stored as is.
							String[] p = CookieStr.split(";");
							String cookie_name = null, cookie_pass = null;
							for (String c : p) {
								if (c.trim().startsWith("user_name=")) cookie_name = c;
								if (c.trim().startsWith("user_password=")) cookie_pass = c;
							}
							editor.putString("cookie_name", cookie_name);
							editor.putString("cookie_pass", cookie_pass);
							editor.commit();
							
							// The text after the first '=' is the bare value: " user_name=abc"
							// becomes "abc", which is stored as username in the "Branero" file.
							String username=cookie_name;
							username=username.substring(username.indexOf("=")+1,username.length());
							
							String password=cookie_pass;
							password=password.substring(password.indexOf("=")+1,password.length());
							accountEditor.putString("username", username);
							accountEditor.putString("password", password);
							accountEditor.commit();
							Log.e("ffc", "username==" + username);
							Log.e("ffc", "Cookies = url ==" + url
									+ "   cookie=save");
						}
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The first page start hides the loading overlay that initview shows, since the
				// web tab is the one visible at launch.
				if (pro_rl.getVisibility() == View.VISIBLE) {
					pro_rl.setVisibility(View.GONE);
				}
				Log.e("ffc", "onPageStartedaaaaaaaaa");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager cookieManager = CookieManager.getInstance();
				String CookieStr = cookieManager.getCookie(url);
				Log.e("ffc", "onPageFinished = url ==" + url);
				// Leaving the user page without a login cookie means the user logged out
				if (!url.equals(lastPageUrl)) {
					if (lastPageUrl.equals("http://m.tripapp.example/User/index.html")) {
							if (sp.getString("cookie_name", null) != null
									&& sp.getString("cookie_pass", null) != null) {
								// Only a non-null cookie string lacking user_name counts as logged
								// out; a null string leaves the stored login in place.
								if (CookieStr != null && !CookieStr.contains("user_name")) {
									accountPrefs.edit().clear().commit();
									sp.edit().clear().commit();
									SysApplication.getInstance().setUsername(null);
									SysApplication.getInstance().setPassword(null);
									loaded = false;
									Log.e("ffc", "清空cookie.....");
								}
							}
					}
				}
				// Updated on every finished page, so the next comparison is always against the
				// page that was just shown.
				lastPageUrl = url;
			}

		});

		sp = getSharedPreferences("share", MODE_PRIVATE);
		// With both raw cookie strings stored, they are re-injected before the first load so the
		// site sees the login. Otherwise everything is wiped so the page opens logged out.
		if (sp.getString("cookie_name", null) != null
				&& sp.getString("cookie_pass", null) != null) {
			Log.e("ffc", "has cookie......");
			synCookies(url, sp.getString("cookie_name", null),
					sp.getString("cookie_pass", null));
		} else {
			clearCooKie();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			Log.e("ffc", "has cookie.....1111111111.");
		}
			mWebView.loadUrl(url);

	}

	/**
	 * 增加Cookie到webView
	 *
	 * @param url
	 * @param cookie_name
	 * @param cookie_pass
	 */
	private void synCookies(String url, String cookie_name, String cookie_pass) {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies, those with no expiry, are dropped first. The two stored "name=value"
		// strings are then set with a domain, path "/" and an expiry 30 days ahead, which makes
		// them persistent; sync then flushes them to storage.
		cookieManager.removeSessionCookie();
		String gmt = FormatDate.nDaysAfterNowDate(30).toGMTString();
		cookieManager.setCookie("tripapp.example", cookie_name + ";domain=.tripapp.example"
				+ ";path=/" + ";expires=" + gmt);
		cookieManager.setCookie("tripapp.example", cookie_pass + ";domain=.tripapp.example"
				+ ";path=/" + ";expires=" + gmt);
		CookieSyncManager.getInstance().sync();

	}

	// 移除Cookie
	private void clearCooKie() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SysApplication.getInstance().setShowview(true);
		// Another screen may have changed the routes or the user: reload the tab shown, and 行程 when next shown
		loaded = false;
		// The tab containers are non-null here because initview ran in onCreate, which always
		// precedes onResume.
		if (tab_route_rl.getVisibility() == View.VISIBLE) {
			initdata();
		} else if (tab_wode_ll.getVisibility() == View.VISIBLE) {
			user = db.queryUser();
			initwode();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SysApplication.getInstance().setShowview(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history whenever it can, even while a native tab is
		// shown. Only with no history left does it use the double-press exit check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				// 前进后退历史纪录中回退
				if ("http://m.tripapp.example/".equals(mWebView.getUrl())) {
					Log.e("ffc", "url===" + mWebView.getUrl() + " 1111");
				}
				mWebView.goBack();// 返回前一个页面
			} else {
				if (time == 0) {
					Log.e("ffc", "onKeyDown  222222");
					time = System.currentTimeMillis();
					Toast.makeText(MainActivity.this, "再按一次退出程序",
							Toast.LENGTH_LONG).show();
				} else {
					// For example, a press at 0 ms shows the prompt, and a press at 800 ms exits.
					// A press at 1500 ms would show the prompt again and restart the window from
					// that moment.
					if (System.currentTimeMillis() - time < 1000) {
						SysApplication.getInstance().exit();
						finish();
					} else {
						time = System.currentTimeMillis();
						Toast.makeText(MainActivity.this, "再按一次退出程序",
								Toast.LENGTH_LONG).show();
					}
				}
				return false;
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TYPE_LOCATION:
				// The location and want-to-see results both read the "location" extra, since the
				// same picker screen is started for both.
				if (data != null) {
					String loc = data.getStringExtra("location");
					tv_location.setText(loc);
				}
				break;
			case TYPE_WANTTO:
				if (data != null) {
					String wantto = data.getStringExtra("location");
					tv_wantto.setText(wantto);
				}
				break;
			case TYPE_DAYS:
				if (data != null) {
					// Stores the days without the suffix and shows them with it: "3" is kept in
					// day and displayed as "3天".
					day = data.getStringExtra("days");
					tv_days.setText(day + "天");
				}
				break;

			default:
				break;
			}

		}
		// Result of the login screen started from a tab
		if (resultCode == 111111) {
			// The login screen's status chooses where to land: "2" opens the route tab, "3" the
			// profile tab, and "1" returns to the web tab. reloadURL rebuilds the web view so it
			// reloads with whatever cookies are now stored.
			if (requestCode == Constant.TYPE_LOGIN_RESULT) {
				if (data != null) {
					type = data.getStringExtra("status");
					Log.e("ffc", "onActivityResult  33333==" + type);
					// The first initdata runs while the route tab is still hidden; the second runs
					// after it is shown, and its fetch is skipped if loaded is already true.
					if ("2".equals(type)) {
						initdata();
						reloadURL();
						mWebView.setVisibility(View.GONE);
						tab_dingzhi.setVisibility(View.GONE);
						tab_route_rl.setVisibility(View.VISIBLE);
						tab_wode_ll.setVisibility(View.GONE);
						initdata();
					} else if ("3".equals(type)) {
						reloadURL();
						Log.e("ffc", "onActivityResult  33333==    wode");
						mWebView.setVisibility(View.GONE);
						tab_dingzhi.setVisibility(View.GONE);
						tab_route_rl.setVisibility(View.GONE);
						tab_wode_ll.setVisibility(View.VISIBLE);
						if(user==null){
							user=db.queryUser();
						}
						initwode();
					} else if ("1".equals(type)) {
						setGroupDefault();
					}
				}
			}
		}
		
	}
	/**
	 * Clears the WebView cache, then reruns init, which looks the WebView up again by id,
	 * reconfigures its client and cookies, and loads the home page.
	 */
	private void reloadURL() {
		mWebView.clearCache(true);
		mWebView=null;
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void registerBoradcastReceiver() {
		// A broadcast with the zhoubian action and int extra type 1 acts as a back press; any
		// other type is ignored. Unlike onKeyDown, a quick second signal calls exit without
		// finish.
		try {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(Constant.Recever_zhoubain_str);
			// 注册广播
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		} catch (IllegalArgumentException e) {
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("ffc", "mBroadcastReceiver 111111");
			if (action.equals(Constant.Recever_zhoubain_str)) {
				if (intent != null) {
					int type = intent.getIntExtra("type", -1);
					if (type == 1) {
						if (mWebView.canGoBack()) {

							if ("http://m.tripapp.example/".equals(mWebView
									.getUrl())) {
								Log.e("ffc", "url===" + mWebView.getUrl() + " 1111");
							}
							mWebView.goBack();
						} else {
							if (time == 0) {
								Log.e("ffc", "onKeyDown  222222");
								time = System.currentTimeMillis();
								Toast.makeText(MainActivity.this, "再按一次退出程序",
										Toast.LENGTH_LONG).show();
							} else {
								if (System.currentTimeMillis() - time < 1000) {
									SysApplication.getInstance().exit();
								} else {
									time = System.currentTimeMillis();
									Toast.makeText(MainActivity.this, "再按一次退出程序",
											Toast.LENGTH_LONG).show();
								}
							}

						}
					}
				}
			}
		}
	};

	public void unregisterBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Constant.Recever_zhoubain_str);
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Used when login returns status "1": forgets the user, rereads the "share" file, and checks
	 * tab 1. The group listener ends up attached, so the check can run onCheckedChanged, and then
	 * the web view is rebuilt.
	 */
	public void setGroupDefault() {
		user = null;
		loaded = false;
		sp = null;
		sp = getSharedPreferences("share", MODE_PRIVATE);
		groupbut.setOnCheckedChangeListener(null);
		groupbut.setOnCheckedChangeListener(this);
		tab1.setChecked(true);
		reloadURL();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 返回选中的RadioButton的id(只是id)
		if (checkedId == R.id.radio_button1) {
			mWebView.setVisibility(View.VISIBLE);
			tab_dingzhi.setVisibility(View.GONE);
			tab_route_rl.setVisibility(View.GONE);
			tab_wode_ll.setVisibility(View.GONE);
			index = 1;
		} else if (checkedId == R.id.radio_button2) {
			mWebView.setVisibility(View.GONE);
			tab_dingzhi.setVisibility(View.VISIBLE);
			tab_route_rl.setVisibility(View.GONE);
			tab_wode_ll.setVisibility(View.GONE);
			index = 2;
		} else if (checkedId == R.id.radio_button3) {
			index = 3;
			accountPrefs = getSharedPreferences("Branero", MODE_PRIVATE);
			String name=accountPrefs.getString("username", null);
			// With no stored username, the login screen is started with index_type "2" (or "3" for
			// tab 4). While it is shown, the container that was visible stays visible.
			if(name==null){
				Intent intent = new Intent(this,Aactivity_Login.class);
				intent.putExtra("index_type", "2");
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			}else{
				mWebView.setVisibility(View.GONE);
				tab_dingzhi.setVisibility(View.GONE);
				tab_route_rl.setVisibility(View.VISIBLE);
				tab_wode_ll.setVisibility(View.GONE);
				initdata();

			}
		} else if (checkedId == R.id.radio_button4) {
			index = 4;
			accountPrefs = getSharedPreferences("Branero", MODE_PRIVATE);
			String name=accountPrefs.getString("username", null);
			if(name==null){
				Intent intent = new Intent(this,Aactivity_Login.class);
				intent.putExtra("index_type", "3");
				startActivityForResult(intent, Constant.TYPE_LOGIN_RESULT);
			}else {
				mWebView.setVisibility(View.GONE);
				tab_dingzhi.setVisibility(View.GONE);
				tab_route_rl.setVisibility(View.GONE);
				tab_wode_ll.setVisibility(View.VISIBLE);
				if(user==null){
					user=db.queryUser();
				}
				initwode();
			}
		}
	}

	/**
	 * Shows a tab by zero-based index: i = 0 to 3 sets index to i + 1. Any other value leaves
	 * every container hidden and no button checked.
	 */
	public void setItemShow(int i) {
		mWebView.setVisibility(View.GONE);
		tab_dingzhi.setVisibility(View.GONE);
		tab_route_rl.setVisibility(View.GONE);
		tab_wode_ll.setVisibility(View.GONE);
		tab1.setChecked(false);
		tab2.setChecked(false);
		tab3.setChecked(false);
		tab4.setChecked(false);
		
		// The group listener stays attached, so checking a button here also runs onCheckedChanged
		// for it whenever the button's state changes, including its login check.
		switch (i) {
		case 0:
			tab1.setChecked(true);
			index=1;
			mWebView.setVisibility(View.VISIBLE);
			break;
		case 1:
			tab2.setChecked(true);
			tab_dingzhi.setVisibility(View.VISIBLE);
			index=2;
			break;
		case 2:
			tab3.setChecked(true);
			tab_route_rl.setVisibility(View.VISIBLE);
			index=3;
			break;
		case 3:
			tab4.setChecked(true);
			tab_wode_ll.setVisibility(View.VISIBLE);
			index=4;
			break;

		default:
			break;
		}
	}
	
	private boolean hasCookie(){
		if (sp.getString("cookie_name", null) != null
				&& sp.getString("cookie_pass", null) != null) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing view ids, so the tested views need distinct ids.
		if(v.getId()==rl_days.getId()){
			intent_days.putExtra("day", day);
			startActivityForResult(intent_days, TYPE_DAYS);
		} else if(v.getId()==rl_location.getId()){
			startActivityForResult(intent_loc, TYPE_LOCATION);
		} else if(v.getId()==rl_wantto.getId()){
			startActivityForResult(intent_target, TYPE_WANTTO);
		} else if(v.getId()==btn_go.getId()){
			// The trip title joins the target and the days label: target "X" with "3天" gives
			// "X/3天游".
			String value = tv_wantto.getText().toString()+"/"+tv_days.getText().toString()+"游";
			intent_go.putExtra("wantto", tv_wantto.getText().toString());
			intent_go.putExtra("location", tv_location.getText().toString());
			SysApplication.getInstance().setDingzhi_location(tv_location.getText().toString());
			SysApplication.getInstance().setDingzhi_wantto(tv_wantto.getText().toString());
			// When day is null, the digits before "天" are taken from the label, for example "5天"
			// gives "5". A label without "天" leaves day null.
			if(day==null){
				String temp_day=tv_days.getText().toString();
				if(temp_day.contains("天")){
					day=temp_day.substring(0, temp_day.indexOf("天"));
				}
			}
			intent_go.putExtra("day", day);
			if(sub_index==null){
				sub_index="1";
			}
			intent_go.putExtra("title", value);
			startActivity(intent_go);
		} else if(v.getId()==rl_dingdan.getId()){
			startActivity(intent_order);
		} else if(v.getId() == rl_head.getId()){
			if(user!=null){
				Intent intent=new Intent(this, Activity_Wode_Info.class);
				// putExtra with a User object requires User to be Serializable or Parcelable.
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}else if(v.getId()==bt_right.getId()){
			Intent intent=new Intent(this, Activity_Setting.class);
			startActivity(intent);
		}
	}
	private void location() {
		// The request starts only while no point is known. Options: GPS on, bd09ll coordinates,
		// full address, a 3000 ms timeout and priority 2. The listener stops the client after the
		// first non-null location.
		if (currPoint == null) {
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setAddrType("all");
			option.setTimeOut(3000);
			option.setPriority(2);
			mLocClient.setLocOption(option);
			mLocClient.start();
			
				}
	}
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("ffc",
					"onReceiveLocation222==" + (location == null));
			if (location != null){
				// A latitude of Double.MIN_VALUE means no fix; use a fixed default point
				if ("4.9E-324".equals("" + location.getLatitude())) {
					// For a real fix, degrees are multiplied by 1E6 and truncated to int, so a
					// latitude of 30.5 becomes 30500000.
					currPoint = new GeoPoint(20019551,
							110295656);
				} else {
					currPoint = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
				}
				SysApplication.getInstance().setCurrent_point(currPoint);
				String s = "http://www.tripapp.example/Api/get_address?lng="
						+ (currPoint.getLongitudeE6() / 1E6) + "&lat="
						+ (currPoint.getLatitudeE6() / 1E6);
				Log.e("ffc", "lat==" + (location.getLatitude()) + "  lng=="
						+ (location.getLongitude()));
				// Stopping after the first usable callback makes this a one-shot fix; a null
				// location leaves the client running.
				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	private void showDeleteDialog(final String route_id) {
		builder = new AlertDialog.Builder(this, R.style.Herily_Theme_Dialog_Alert);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_view_deleteroute, null);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The dialog content is sized to 300 dp, converted to pixels for this screen's density.
		// The dialog stays open after confirm until a successful response dismisses it.
		p.width = DensityUtil.dip2px(this, 300f);
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(p);

		Button bt_queding = (Button) view.findViewById(R.id.dialog_bt_qd);
		Button bt_quxiao = (Button) view.findViewById(R.id.dialog_bt_qx);

		bt_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savexingcheng(deleteroutesParam(route_id), "http://www.tripapp.example/annapi/route/del_route");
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
	
	private HashMap<String, String> deleteroutesParam(String id){
		HashMap<String, String> map = new HashMap<String, String>();
		// Credentials come from the application singleton here, whereas initdata reads them from
		// the "Branero" preferences.
		String name=SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		map.put("route_id", id);
		return map;
	}
	private void savexingcheng(HashMap<String, String> map, String url) {
		Log.e("ffc", "param ==" + map.keySet());
		JsonObjectPostRequest req = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.e("ffc", "response+===" + response.toString());
							// Only a present "success" equal to true dismisses the dialog and
							// refetches routes. A missing or false flag, or a network error,
							// leaves the dialog open, and the error is only logged.
							if (!response.isNull("success")) {
								boolean flag = response.getBoolean("success");
								if (flag) {
									if (dialog != null) {
										dialog.dismiss();
										dialog = null;
									}
									loaded = false;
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
						Log.e("ffc", "onResponse 222222222  229069");
					}
				}, map);
		VolleyTool.getInstance(this).getmRequestQueue().add(req);
	}
	protected void initdata() {
		// With no network, the settings dialog is shown and nothing is fetched. With loaded
		// already true, nothing happens.
		if(SysApplication.getInstance().isNetworkAvailable()){
			if (!loaded) {
				SharedPreferences accountPrefs = getSharedPreferences("Branero", MODE_PRIVATE);
				String name = accountPrefs.getString("username", null);
				String pass = accountPrefs.getString("password", null);
				// Both credentials are percent-encoded for the query string, so a name "a b" is
				// sent as "a%20b".
				String url = "http://www.tripapp.example/annapi/route/my_route?username=" + Uri.encode(name) + "&password=" + Uri.encode(pass);
				Log.e("ffc", "aaaaaaa ==== " + name);
				// The overlay is shown for the fetch, and the handler hides it when message 1001
				// arrives.
				if (pro_rl.getVisibility() == View.GONE) {
					pro_rl.setVisibility(View.VISIBLE);
				}
				HttpManager.loadMyRoutes(MainActivity.this, url, handler);
			}
		}else{
			SysApplication.getInstance().showSettingDialog(this);
		}
		
	}
	private void initwode() {
		if(user!=null){
			Log.e("ffc", "head url =="+user.getUsername()+"  "+(tv_name==null));
			tv_name.setText(user.getUsername());
			String name = user.getHead();
			if (name == null) {
				return;
			}
			// The cache file name runs from the head URL's last '/' to its end, slash included:
			// ".../img/a.jpg" gives "/a.jpg", which File resolves inside Constant.savepath.
			int start = name.lastIndexOf("/");
			int end = name.length();
			android.view.ViewGroup.LayoutParams lp = head_img.getLayoutParams();
			lp.height=DensityUtil.px2dip(this, 200f);
			lp.width=DensityUtil.px2dip(this, 200f);
			head_img.setLayoutParams(lp);
			// A cached file is decoded at 200x200; otherwise the URL is set as the view's tag,
			// which downloadImage requires before it requests anything.
			String iconname = name.substring(start, end);
			File file = new File(Constant.savepath, iconname);
			if (file.exists()) {
				head_img.setImageBitmap(FileOperate.getPicBitmapNoCorner(file.getAbsolutePath(), 200, 200));
			} else {
				head_img.setTag(user.getHead());
				downloadImage(head_img, user.getHead());
			}
		}
	}
	private void downloadImage(final ImageView itemImage, final String url) {
		// A request is made only when the view's tag still equals the URL. It asks for at most
		// 200x200 in RGB_565 and passes no error listener.
		if (itemImage.getTag() != null) {
			if (url.equals(itemImage.getTag().toString())) {
				Log.e("ffc", "download url==" + url);
				ImageRequest request = new ImageRequest(url,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								// Cache the downloaded head image, then show it
								int start = url.lastIndexOf("/");
								int end = url.length();
								try {
									String iconname = url.substring(start, end);
									File file = FileUtil.getFilePath(
											Constant.savepath, iconname);
									if (!file.exists()) {
										file.createNewFile();
									}
									FileOutputStream fos = new FileOutputStream(
											file);
									// The bitmap is saved as JPEG at quality 50 under the same
									// name that initwode checks, so the next visit reads it from
									// disk. It is shown only if writing succeeds, because an
									// exception skips setImageBitmap.
									response.compress(Bitmap.CompressFormat.JPEG, 50,
											fos);
									fos.flush();
									fos.close();
									itemImage.setImageBitmap(response);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}, 200, 200,
						Bitmap.Config.RGB_565, null);
				request.setTag(url);
				request.setShouldCache(true);
				VolleyTool.getInstance(this).getmRequestQueue().add(request);
			}
		}
	}
	@Override
	public void onRefresh() {
		Log.e("ffc", "onRefresh  11111111");
		onLoad();
	}

	@Override
	public void onLoadMore() {
		Log.e("ffc", "onLoadMore  11111111");
		onLoad();
	}

	/**
	 * Both pull gestures end here: they stop the refresh and load-more indicators and set the
	 * refresh label to "刚刚". No data is fetched.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
