/*
 * Shows the merchant location of the goods passed in the intent on a Baidu map, with a marker and
 * popup, and can plan a driving route to it. onCreate turns the goods' latitude and longitude
 * strings into a microdegree GeoPoint and reads the current point and city from SysApplication.
 * initview then builds the map, marker overlay and MKSearch listener, and initpaopao fills the
 * popup. The popup's navigation button hides the popup and calls toNavition, whose driving result
 * arrives in onGetDrivingRouteResult and replaces the map's overlays with the route. The lifecycle
 * methods forward to the map view.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.model.Goods;
import com.branero.ainanaclient2.widget.MyLocationMapView;
import com.branero.ainanaclient2.widget.MyPopupOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 商品详情界面-实际位置
 * 
 */
public class Goods_detail_sjwz extends Activity {

	private Goods goods;

	/**
	 * Coordinates in microdegrees, degrees times one million as int.
	 */
	private GeoPoint target;
	private MapController mMapController;
	private ImageView bt_back;
	private MyLocationMapView mMapView;
	private MKSearch searchModel;
	private String city;
	private MyPopupOverlay myOverlay;
	private OverlayItem targetItem;
	public Viewhoder hoder;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	/**
	 * Captured once in onCreate and used as the route start, while getDistance reads the current
	 * point again on every call.
	 */
	private GeoPoint current_Point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_sjwz);
		goods = (Goods) getIntent().getSerializableExtra("goods");
		// Example: "30.5" becomes 30500000.
		target = new GeoPoint((int) (Float.valueOf(goods.getSjgpslan()) * 1e6), (int) (Float.valueOf(goods.getSjgpslon()) * 1e6)); // 目标商家地址经纬度坐标
		current_Point = SysApplication.getInstance().getCurrent_point();
		city = SysApplication.getInstance().getCity();
		SysApplication.getInstance().addActivity(this);
		initview();
		// initpaopao needs myOverlay, so it must run after initview.
		initpaopao();
	}

	/**
	 * Returns null when either point is null. Meters above 1000 become km, and the text is cut
	 * after one decimal, not rounded: 2345.6 m gives "2.3Km", 523.78 m gives "523.7 m". A value
	 * with only one decimal digit takes the other branch, such as "2.0 Km".
	 */
	private String getDistance() {
		String str = null;
		if (target != null && SysApplication.getInstance().getCurrent_point() != null) {
			double distance = DistanceUtil.getDistance(target, SysApplication.getInstance().getCurrent_point());
			if (distance > 1000) {
				distance = distance / 1000;
				String kmText = distance + "";
				Log.e("ffc", kmText.contains(".") + "   " + (kmText.indexOf(".") + 2) + "   "
						+ (kmText.length() > kmText.indexOf(".") + 2));
				if (kmText.contains(".") && kmText.length() > kmText.indexOf(".") + 2) {
					str = kmText.substring(0, kmText.indexOf(".") + 2) + "Km";
				} else {
					str = distance + " Km";
				}

			} else {
				str = distance + "";
				if (str.contains(".") && str.length() > str.indexOf(".") + 2) {
					str = str.substring(0, str.indexOf(".") + 2) + " m";
				} else {
					str = distance + " m";
				}
			}
		}
		return str;
	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.goods_detail_back);
		mMapView = (MyLocationMapView) findViewById(R.id.show_sjwz_map);
		mMapController = mMapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		// Opens at zoom 15, centered on the merchant.
		mMapView.getController().setZoom(15.0f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mMapController.setCenter(target);

		// One overlay holding a single merchant item, whose popup uses the paopao layout.
		myOverlay = new MyPopupOverlay(this, getResources().getDrawable(R.drawable.icon_gcoding), mMapView);
		myOverlay.setLayoutId(R.layout.paopao);
		// 用OverlayItem准备Overlay数据
		OverlayItem item1 = new OverlayItem(target, goods.getSjname(), goods.getSjname());
		// 将item 添加到overlay中
		// 注意： 同一个itema只能add一次，一个Overlay中可以有多个itemOverlay
		targetItem = item1;
		myOverlay.setUseDefaultMarker(true);
		myOverlay.addItem(item1);
		mMapView.getOverlays().add(myOverlay);

		myOverlay.setOnTapListener(new MyPopupOverlay.OnTapListener() {
			@Override
			public void onTap(int index, View popupView) {
			}
		});
		mMapView.refresh();
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 百度地图模块初始 */
		searchModel = new MKSearch();
		searchModel.setDrivingPolicy(1);// 设置最短的路径优先
		// Bound to the application's map manager; only the driving callback does anything.
		searchModel.init(SysApplication.getInstance().getmBMapManager(), new MKSearchListener() {
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// A nonzero error or null result leaves the map as it was.
				if (error != 0 || res == null) {
					Toast.makeText(Goods_detail_sjwz.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(Goods_detail_sjwz.this, mMapView);
				// 此处仅展示一个方案作为示例
				MKRoute route = res.getPlan(0).getRoute(0);
				int meters = route.getDistance();
				// Example: 12500 m gives "12.500"; the text is only printed, not shown.
				String douStr = String.valueOf(meters / 1000) + "." + String.valueOf(meters % 1000); // 公里
				System.out.println("距离:" + douStr + "公里---节点数量:" + route.getNumSteps());
				// 遍历打印节点信息
				for (int i = 0; i < route.getNumSteps(); i++) {
					MKStep step = route.getStep(i);
					System.out.println("节点信息：" + step.getContent());
				}
				routeOverlay.setData(route);
				// Clearing removes the merchant marker, so only the route remains drawn.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				// Moves the view to the route's start point.
				mMapView.getController().animateTo(res.getStart().pt);
				mMapView.refresh();
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
			}
		});
	}

	/**
	 * Starts from the point captured in onCreate, ends at the merchant, and uses the same city for
	 * both ends; the result arrives through the listener set in initview.
	 */
	private void toNavition() {
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = current_Point;
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = target;
		// 设置路径规划方案
		String city = this.city;
		System.out.println("----" + city + "---" + endNode.name + "---" + current_Point);
		searchModel.drivingSearch(city, startNode, city, endNode);

	}

	public void initpaopao() {
		// With no popup view nothing is filled; the holder is built only once.
		View view = myOverlay.getPopupView();
		if (view != null) {
			if (hoder == null) {
				hoder = new Viewhoder();
				hoder.title = (TextView) view.findViewById(R.id.pop_title_tx);
				hoder.address = (TextView) view.findViewById(R.id.goods_detail_sjdz_tx);
				hoder.distance = (TextView) view.findViewById(R.id.pop_distance_tx);
				hoder.phone = (TextView) view.findViewById(R.id.goods_detail_sjdh_tx);
				hoder.GoDH = (Button) view.findViewById(R.id.pop_navition_bt);
			}
			if (hoder != null && goods != null) {
				hoder.title.setText(goods.getSjname());
				hoder.address.setText(goods.getSjaddr());
				hoder.phone.setText(goods.getSjtell());
				hoder.distance.setText("和我的距离" + getDistance());
				hoder.phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The DIAL action opens the dialer with the number filled in and does not
						// place the call.
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + goods.getSjtell().trim()));
						startActivity(intent);
					}
				});
				hoder.GoDH.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is hidden before the search starts.
						myOverlay.setgone();
						toNavition();
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		// The map view must get the lifecycle calls along with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 地图要执行下面的代码才可以显示
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 地图要执行下面的代码才可以销毁
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's state is saved into the same bundle after the activity's.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
