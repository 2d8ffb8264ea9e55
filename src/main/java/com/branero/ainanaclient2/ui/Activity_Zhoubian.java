/*
 * Shows a screen of nearby places: a location label in the header, an auto-scrolling banner filled
 * from a server request, and two icon grids that open search, filter and category screens.
 * onCreate builds the reusable intents, reads the stored point, then calls initview, location and
 * loadIndex in that order. A point comes from the application, a one-shot location fix, or a
 * forward geocode of a city the user picks. Reverse geocoding turns that point into the city shown
 * in the label, and a new point from geocoding reloads the banner. currPoint and city are shared
 * with the SysApplication singleton.
 */
package com.branero.ainanaclient2.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.RecormendAdapter;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.model.Recormend;
import com.branero.ainanaclient2.util.HttpManager;
import com.branero.ainanaclient2.widget.CircleFlowIndicator;
import com.branero.ainanaclient2.widget.InnerScrollView;
import com.branero.ainanaclient2.widget.MyGridView;
import com.branero.ainanaclient2.widget.ViewFlow;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

/**
 * A single onClick serves the filter icon, the location label and logo, and the reload button; it
 * tells them apart by view id.
 */
public class Activity_Zhoubian extends FragmentActivity implements View.OnClickListener{
	private View view;
	private RelativeLayout rl_pro1, rl_warm,pro_rl;
	private Button reload;

	
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Created when the field is initialised, so it already exists when location() registers it
	 * with a new LocationClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	/**
	 * Each intent is built once and reused, so extras put on intent_lx and intent_search on one
	 * tap stay on them for later taps.
	 */
	private Intent intent_change,intent_search,intent_sx,intent_lx,intent_lx_hd;
	public int currIndex;
	private MyGridView head_xx_grid,head_lx_grid;
	private InnerScrollView scrollView;
	private RelativeLayout pro_sx;
	private ImageView head_sx;
	/**
	 * Read once in onCreate; the width sizes the banner and is passed to the banner adapter.
	 */
	private int screenw,screenh;
	private MKSearch mSearch = null;
	/**
	 * Latitude and longitude are held as integer micro-degrees (E6); it is null until a stored
	 * point, a fix or a geocode supplies one.
	 */
	private GeoPoint currPoint;
	private TextView tv_location;
	private ImageView img_location;
	private String city;
	private HashMap<String, String> map;

	private String strInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhoubian_activity);
		
		// This must run before initview, which computes the banner height from screenw.
		screenw=getWindowManager().getDefaultDisplay().getWidth();
		screenh=getWindowManager().getDefaultDisplay().getHeight();
		Log.e("ffc", "screenw==="+screenw+"  screenh==="+screenh);
		SysApplication.getInstance().addActivity(this);

		intent_search=new Intent(this, Activity_Search.class);
		intent_change=new Intent(this, Activity_Zhoubian_wanttosee.class);
		intent_sx=new Intent(this, Activity_Zhoubian_shaixuan.class);
		intent_lx=new Intent(this, Activity_lx.class);
		intent_lx_hd=new Intent(this, Activity_lx_hd.class);
		
		
		// When this is null, location() starts the location client; otherwise it reverse geocodes
		// this point straight away.
		currPoint=SysApplication.getInstance().getCurrent_point();

		// initview creates mSearch, and both location() and the location listener use it, so
		// initview has to run first.
		initview();
		location();
		loadIndex();
	}

	private void initview() {
		Log.e("ffc", "totalHeight 1111111");
		pro_rl=(RelativeLayout) findViewById(R.id.zhoubian_loading);
		head_sx=(ImageView) findViewById(R.id.zhoubian_head_select);
		rl_pro1=(RelativeLayout) pro_rl.findViewById(R.id.loading_pro_rl);
		rl_warm=(RelativeLayout) pro_rl.findViewById(R.id.loading_warm_rl);
		reload=(Button) rl_warm.findViewById(R.id.loading_warm_bt);
		reload.setOnClickListener(this);
		scrollView=(InnerScrollView) findViewById(R.id.zhoubian_detail_scr);
		head_xx_grid=(MyGridView) findViewById(R.id.zhoubian_xx1_grid);
		head_lx_grid=(MyGridView) findViewById(R.id.zhoubian_leixing_grid);
		view = findViewById(R.id.zhoubian_flow);
		viewFlow = (ViewFlow) view.findViewById(R.id.zhoubian_viewflow);
		indic = (CircleFlowIndicator) view.findViewById(R.id.zhoubian_viewflowindic);
		ViewGroup.LayoutParams params=viewFlow.getLayoutParams();
		params.width=screenw;
		// The banner gets a 16:9 height cut to an int; for example, a width of 1080 gives
		// 1080*9/16 = 607.5, so the height is 607.
		params.height=(int) (screenw*9.0/16.0);
		viewFlow.setLayoutParams(params);
		viewFlow.setScrollView(scrollView);
		
		
		// Each grid cell is a map with one "icon" key holding a drawable id, which SimpleAdapter
		// binds into R.id.itemimage. The lists are final so the click listeners below can read
		// their sizes.
		final ArrayList<HashMap<String, Object>> al=new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("icon", items[i]);
			al.add(map);
		}
		final ArrayList<HashMap<String, Object>> al_lx=new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < leixings.length; i++) {
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("icon", leixings[i]);
			al_lx.add(map);
		}
		ArrayList<HashMap<String, Object>> al_items=new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < allitems.length; i++) {
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("icon", allitems[i]);
			al_items.add(map);
		}
		SimpleAdapter sa_all = new SimpleAdapter(this, al_items, R.layout.zbshear_grid_item,
				new String[] {"icon"}, new int[] { R.id.itemimage});
		SimpleAdapter sa=new SimpleAdapter(this, al, R.layout.zbshear_grid_item, new String[] {"icon"}, new int[] { R.id.itemimage});
		SimpleAdapter sa_lx=new SimpleAdapter(this, al_lx, R.layout.zbshear_grid_item, new String[] {"icon"}, new int[] { R.id.itemimage});
		head_xx_grid.setAdapter(sa);
		head_lx_grid.setAdapter(sa_lx);
		
		head_lx_grid.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// There are six type icons, so position 5 opens intent_lx_hd and positions 0 to 4
				// are mapped to a type code; for example, tapping position 2 sends type "1".
				if (position==al_lx.size()-1) {
					startActivity(intent_lx_hd);
				}else {
					String type="";
					switch (position) {
					case 0:
						type="2";
						break;
					case 1:
						type="6";
						break;
					case 2:
						type="1";
						break;
					case 3:
						type="8";
						break;
					case 4:
						type="0";
						break;
					default:
						break;
					}
					
					intent_lx.putExtra("type", type);
					// Converts the E6 integers back to decimal degrees as strings, e.g. 39915123
					// becomes "39.915123". currPoint is set by the application, the location
					// client or a geocode; a tap before any of them sends no point.
					if (currPoint!=null) {
						intent_lx.putExtra("lat", currPoint.getLatitudeE6()/1e6+"");
						intent_lx.putExtra("lng", currPoint.getLongitudeE6()/1e6+"");
					}
					startActivity(intent_lx);
				}

			}
		});
		
		head_xx_grid.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The last of the eight icons (position 7) opens the filter screen, the same one
				// the header filter icon opens.
				if (position==al.size()-1) {
					startActivity(intent_sx);
				}else {
					intent_search.putExtra("type", "2");
					// The position indexes Constant.NameList and is also the key for NameParese,
					// so both need an entry for each of positions 0 to 6.
					intent_search.putExtra("id", Constant.NameList.get(position));
					intent_search.putExtra("subject", Constant.NameParese.get(Integer.valueOf(position)));
					if (currPoint!=null) {
						intent_search.putExtra("lat", currPoint.getLatitudeE6()/1e6+"");
						intent_search.putExtra("lng", currPoint.getLongitudeE6()/1e6+"");
					}
					startActivity(intent_search);
				}

			}
		});
		
		
		// measure(0, 0) measures one cell with no size limit in either direction. The grid height
		// is set to that cell's height plus 2 px, so the grid is sized to one row; a 120 px cell
		// gives 122.
		View listitem = sa.getView(0, null, head_xx_grid);
		listitem.measure(0, 0);
		int totalHeight = listitem.getMeasuredHeight()+2;
		ViewGroup.LayoutParams p = head_xx_grid.getLayoutParams();
		p.height=totalHeight;
		Log.e("ffc", "totalHeight "+totalHeight);
		head_xx_grid.setLayoutParams(p);
		
		// The height comes from a cell built by sa, which uses the same item layout as sa_lx.
		View listitem_lx = sa.getView(0, null, head_lx_grid);
		listitem_lx.measure(0, 0);
		int totalHeight_lx = listitem_lx.getMeasuredHeight()+2;
		ViewGroup.LayoutParams p_lx = head_lx_grid.getLayoutParams();
		p_lx.height=totalHeight_lx;
		Log.e("ffc", "totalHeight "+totalHeight_lx);
		head_lx_grid.setLayoutParams(p_lx);
		
		head_sx.setOnClickListener(this);
		
		
		tv_location=(TextView) findViewById(R.id.zhoubian_head_loction);
		img_location=(ImageView) findViewById(R.id.zhoubian_head_logo);
		// The label stays hidden until a reverse geocode supplies a city name, and then it is made
		// visible.
		tv_location.setVisibility(View.GONE);
		tv_location.setOnClickListener(this);
		img_location.setOnClickListener(this);
		
		// mSearch is tied to the application's map manager. Of its callbacks, only onGetAddrResult
		// does anything; it receives the results of both reverseGeocode and geocode.
		mSearch = new MKSearch();
		Log.e("ffc", "mapmanager=="+(SysApplication.getInstance().getmBMapManager()==null));
		mSearch.init(SysApplication.getInstance().getmBMapManager(), new MKSearchListener() {
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			}
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (res.type == 1) {
					//地理编码：通过经纬度获取街道信息
					strInfo=res.addressComponents.province+res.addressComponents.city+res.addressComponents.street;
					Log.e("ffc", "得到地理位置==="+strInfo);
					city=res.addressComponents.city;
					// Drops the last character of the returned city name, so the stored and shown
					// name is one character shorter; an empty city name is kept as it is.
					if (city.length()>0) {
						city=city.substring(0, city.length()-1);
					}
					// The trimmed city is stored in the application singleton before the label
					// shows it.
					SysApplication.getInstance().setCity(city);
					
					tv_location.setText(city);
					tv_location.setVisibility(View.VISIBLE);
				}
				else if (res.type == 0) {
					//地理编码：通过地址检索坐标点
					String strInfo = String.format("纬度：%f 经度：%f",
							res.geoPt.getLatitudeE6()/1e6, res.geoPt.getLongitudeE6()/1e6);
					// Copies the E6 values into a new point and stores it in the application. It
					// then reloads the banner, so a city picked by the user refreshes the screen.
					currPoint=new GeoPoint(res.geoPt.getLatitudeE6(), res.geoPt.getLongitudeE6());
				
					SysApplication.getInstance().setCurrent_point(currPoint);
					loadIndex();
				}
			}
		});

	}

	private int[] items = { R.drawable.grid_item_0,
									R.drawable.grid_item_1,
									R.drawable.grid_item_2,
									R.drawable.grid_item_3,
									R.drawable.grid_item_4,
									R.drawable.grid_item_5,
									R.drawable.grid_item_6,
									R.drawable.grid_item_30};
	
	private int[] allitems={R.drawable.grid_item_0,R.drawable.grid_item_1,R.drawable.grid_item_2,
			R.drawable.grid_item_3,R.drawable.grid_item_4,R.drawable.grid_item_5,R.drawable.grid_item_6
			,R.drawable.grid_item_7,R.drawable.grid_item_8,R.drawable.grid_item_9,R.drawable.grid_item_10
			,R.drawable.grid_item_11,R.drawable.grid_item_12,R.drawable.grid_item_13,R.drawable.grid_item_14
			,R.drawable.grid_item_15,R.drawable.grid_item_16,R.drawable.grid_item_17,R.drawable.grid_item_18
			,R.drawable.grid_item_19,R.drawable.grid_item_20,R.drawable.grid_item_21,R.drawable.grid_item_22
			,R.drawable.grid_item_23,R.drawable.grid_item_24,R.drawable.grid_item_25,R.drawable.grid_item_26
			,R.drawable.grid_item_27,R.drawable.grid_item_28,R.drawable.grid_item_29,R.drawable.grid_item_30};
	private int[] leixings={R.drawable.img_chi,R.drawable.img_zhu,R.drawable.img_wan,R.drawable.img_pei,R.drawable.img_xing,R.drawable.img_huodong};


	private void location() {
		// A stored point skips the location client, and only the address lookup runs.
		if (currPoint!=null) {
			Log.e("ffc", "location==111111111=");
			mSearch.reverseGeocode(currPoint);
		}else {
			// Starts a location request with GPS on, bd09ll coordinates, the full address and a
			// 3000 ms timeout. The listener stops the client after its first non-null result.
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setAddrType("all");
			option.setTimeOut(3000);
			option.setPriority(1);
			mLocClient.setLocOption(option);
			mLocClient.start();
			Log.e("ffc", "location===");
		}

	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Degrees are converted to E6 by truncating toward zero; for example, 39.9151239
				// becomes 39915123.
				currPoint=new GeoPoint((int)(location.getLatitude()*1e6),(int)(location.getLongitude()*1e6));
				Log.e("ffc", "lat=="+location.getLatitude()+"  lng=="+location.getLongitude());
				SysApplication.getInstance().setCurrent_point(currPoint);
				mSearch.reverseGeocode(currPoint);
				// Stopping here means each start gives one fix and one reverse geocode; a null
				// location leaves the client running.
				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	public void loadIndex() {
		// The request itself carries no position; the handler below receives the result.
		String url = "http://www.branero.example/Api/getFocus";
		HttpManager.loadIndexFocus(this, url,
				handler);
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * can update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 hides the loading overlay and fills the banner; with any other value
			// the overlay stays on screen.
			if (msg.what == 1) {
				pro_rl.setVisibility(View.GONE);
				// msg.obj is cast to the list of banner items; it is kept in recormends and handed
				// to the adapter built with the screen width.
				recormends=(ArrayList<Recormend>) msg.obj;
				viewFlow.setAdapter(new RecormendAdapter(Activity_Zhoubian.this, recormends,screenw));
				viewFlow.setmSideBuffer(recormends.size());
				viewFlow.setTimeSpan(1500);
				viewFlow.setFlowIndicator(indic);
				// Returns the outer scroll view to the top after the banner content changes.
				scrollView.smoothScrollTo(0, 0);
			}
		}

	};
	private ArrayList<Recormend> recormends;

	@Override
	public void onClick(View v) {
		if (v.getId()==head_sx.getId()) {
			startActivity(intent_sx);
		}else if (v.getId()==img_location.getId()||v.getId()==tv_location.getId()) {
			// The picked city comes back in onActivityResult under this request code.
			startActivityForResult(intent_change,Constant.TYPE_CHANGE_LOCATION);
		}else if (v.getId()==reload.getId()) {
			loadIndex();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request started from the location label or logo matches here; the result must carry
		// a "location" extra.
		if (resultCode==RESULT_OK&&requestCode==Constant.TYPE_CHANGE_LOCATION) {
			// The city is stored in the application and shown in the label right away, without the
			// one-character trim that reverse geocode results get.
			city=data.getStringExtra("location");

					SysApplication.getInstance().setCity(city);
					tv_location.setText(city);
					// The forward geocode result arrives in onGetAddrResult as type 0, which sets
					// the new currPoint and reloads the banner.
					mSearch.geocode(city, null);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		Log.e("ffc", "onDestroy");
		// mLocClient exists only when location() had no stored point, and the listener may already
		// have stopped it, hence both checks.
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same one-button alert for every id; the button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("搜索数据不能为空!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		return super.onCreateDialog(id);
	}
	
}
