/*
 * Shows the stops of a trip on a map as numbered markers and fits the view around them. initdata
 * filters the routes from the "list" extra, turns each into a GPSPonit and tracks a bounding box
 * in millionths of a degree. initview builds a MyOverlay from those points, so initdata must run
 * first. Half a second after onCreate the handler has getCenterPoint compute the box's center and
 * span, which is posted back to the same handler to animate and zoom the map.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.model.CenterGeoPointModel;
import com.branero.ainanaclient2.model.Route;
import com.branero.ainanaclient2.widget.MyLocationMapView;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class Dingzhi_xc_Map extends Activity implements View.OnClickListener {

	private MyLocationMapView mMapView;
	private MyOverlay overlay;
	/**
	 * Filled by initdata in the same order as routes; the overlay numbers its markers by this
	 * order.
	 */
	private GPSPonit[] points;
	private ImageView back;
	private ArrayList<Route> routes = new ArrayList<Route>();
	private Resources resources;
	private int[] imgs = new int[] { R.drawable.map1, R.drawable.map2,
			R.drawable.map3, R.drawable.map4, R.drawable.map5, R.drawable.map6,
			R.drawable.map7, R.drawable.map8, R.drawable.map9, R.drawable.map10,
			R.drawable.map11, R.drawable.map12, R.drawable.map13,
			R.drawable.map14, R.drawable.map15, R.drawable.map16,
			R.drawable.map17, R.drawable.map18, R.drawable.map19,
			R.drawable.map20 };

	private static ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
	// 设定西北角的最大经纬度
	private int nwLat = -90000000, nwLng = 180000000;
	// 设定东南角的最大经纬度
	private int seLat = 90000000, seLng = -180000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhi_xc_map);
		resources = getResources();
		SysApplication.getInstance().addActivity(this);
		initdata();
		initview();
		// Message 2 starts the fit step after a 500 ms delay, once the overlay is already on the
		// map.
		this.handler.sendEmptyMessageDelayed(2, 500);
	}

	@SuppressWarnings("unchecked")
	private void initdata() {
		ArrayList<Route> temp = (ArrayList<Route>) getIntent()
				.getSerializableExtra("list");
		ArrayList<Route> delete = new ArrayList<Route>();
		for (int i = 0; i < temp.size(); i++) {
			// Title and date rows are dropped, as are type "0" rows that are not titles, leaving
			// only item stops with coordinates.
			if (temp.get(i).isIstitle() || temp.get(i).isDaterl()) {
				delete.add(temp.get(i));
			}
			// 处理 type==0 的情况
			if ("0".equals(temp.get(i).getType())) {
				if (!temp.get(i).isIstitle()) {
					delete.add(temp.get(i));
				}
			}
		}
		if (!delete.isEmpty()) {
			temp.removeAll(delete);
		}
		routes.addAll(temp);
		int count = routes.size();
		Log.e("ffc", "temp.size===" + temp.size());
		points = new GPSPonit[count]; // 创建经度纬度点的数组
		for (int i = 0; i < count; i++) {

			Route r = routes.get(i);
			// Lat and lng are strings; a blank or non-numeric value throws NumberFormatException
			// here.
			GPSPonit ponit = new GPSPonit(Double.valueOf(r.getLat()),
					Double.valueOf(r.getLng()));
			ponit.setTitle(r.getTitle());
			// For points (20.0, 110.0) and (18.5, 109.5) this gives nwLat 20000000, nwLng
			// 109500000, seLat 18500000 and seLng 110000000.
			nwLat = (int) Math.max(nwLat, (ponit.getmLat() * 1e6));
			nwLng = (int) Math.min(nwLng, (ponit.getmLon() * 1e6));
			seLat = (int) Math.min(seLat, (ponit.getmLat() * 1e6));
			seLng = (int) Math.max(seLng, (ponit.getmLon() * 1e6));
			points[i] = ponit;
		}
	}

	private void initview() {
		mMapView = (MyLocationMapView) findViewById(R.id.show_dingzhi_map);

		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().setZoom(13);

		Drawable d1 = getResources().getDrawable(R.drawable.icon_gcoding);
		// MyOverlay's constructor reads mMapView, so the map view must be found before this line.
		overlay = new MyOverlay(d1, points);

		mMapView.getOverlays().add(overlay);// 给地图添加叠加层

		mMapView.refresh();
		back = (ImageView) findViewById(R.id.show_dingzhi_back);
		back.setOnClickListener(this);

	}

	@Override
	protected void onResume() {

		mMapView.onResume();

		super.onResume();

	}

	@Override
	protected void onPause() {

		mMapView.onPause();

		super.onPause();

	}

	@Override
	protected void onDestroy() {

		// The map view is released before the activity's own teardown.
		mMapView.destroy();

		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		mMapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		mMapView.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * Plain holder for one stop's latitude and longitude in degrees and its title.
	 */
	public class GPSPonit {
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public double getmLat() {
			return mLat;
		}

		public void setmLat(double mLat) {
			this.mLat = mLat;
		}

		public double getmLon() {
			return mLon;
		}

		public void setmLon(double mLon) {
			this.mLon = mLon;
		}

		private double mLat;

		private double mLon;


		private String title;

		public GPSPonit(double mLat, double mLon) {
			super();
			this.mLat = mLat;
			this.mLon = mLon;
		}

		public GPSPonit() {
			super();
		}

		@Override
		public String toString() {
			return "GPSPonit [mLat=" + mLat + ", mLon=" + mLon + ", title="
					+ title + "]";
		}
	}

	/**
	 * 定义图层类，扩展ItemizedOverlay
	 */
	final class MyOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlayList = new ArrayList<OverlayItem>();

		/**
		 * Each point becomes an OverlayItem at its coordinates scaled to integer E6 form, with the
		 * title as both title and snippet; the whole list is added at once, then the map redraws.
		 */
		public MyOverlay(Drawable drawable, GPSPonit[] gpsPoints) {
			super(drawable, mMapView);

			int count = gpsPoints.length;

			for (int i = 0; i < count; i++) {
				GPSPonit ponit = gpsPoints[i];
				if (i < count) {
					OverlayItem item = new OverlayItem(new GeoPoint(
							(int) (ponit.getmLat() * 1e6),
							(int) (ponit.getmLon() * 1e6)), ponit.getTitle(),
							ponit.getTitle());
					// numbered markers run to 20; later stops keep the overlay's marker
					if (i < imgs.length) {
						item.setMarker(resources.getDrawable(imgs[i]));
					}

					mOverlayList.add(item);
				}

			}

			addItem(mOverlayList);
			mMapView.refresh();
		}

		/**
		 * Returns the prebuilt item by index, so size and createItem must stay backed by the same
		 * list.
		 */
		@Override
		protected OverlayItem createItem(int i) {

			return mOverlayList.get(i);
		}

		@Override
		public int size() {

			return mOverlayList.size();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back.getId()) {
			this.finish();
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Message 2 computes the fit; message 1 carries its result and applies it, so the zoom
			// happens on a later pass of the message loop than setCenter.
			if (msg.what == 2) {
				getCenterPoint();

			} else if (1 == msg.what && null != msg.obj) {
				CenterGeoPointModel centerGeoPoint = (CenterGeoPointModel) msg.obj;
				Log.e("ffc", "CenterGeoPointModel   "
						+ (centerGeoPoint == null));
				// 控制中心 居中
				mMapView.getController().animateTo(
						centerGeoPoint.getCenterGeoPoint());
				// 设定地图跨度，单位是经纬度的 E6 格式
				mMapView.getController().zoomToSpan(
						centerGeoPoint.getSpanLatDelta(),
						centerGeoPoint.getSpanLngDelta());
				mMapView.refresh();
			}
		}
	};

	private void getCenterPoint() {
		int spanLatDelta = 0;// 地图纵向上跨越的经纬度
		int spanLngDelta = 0;// 地图横向上跨越的经纬度

		GeoPoint centerGeoPoint = null;// 地图中心点的经纬度

		// 根据最大最小经纬度以及缩放比例设定在当前窗口显示所有地点的最佳屏幕范围
		spanLatDelta = (int) (Math.abs(nwLat - seLat) * 1.000000);
		spanLngDelta = (int) (Math.abs(seLng - nwLng) * 1.000000);

		// 获取地图中心点的经纬度
		centerGeoPoint = new GeoPoint((nwLat + seLat) / 2, (nwLng + seLng) / 2);

		// 设定地图中心
		mMapView.getController().setCenter(centerGeoPoint);

		Log.e("ffc", "nwLat==" + nwLat + " seLat== " + seLat + " seLng "
				+ seLng + " nwLng== " + nwLng);
		// The result is posted rather than applied here, so handler's message 1 branch does the
		// animate and zoom.
		Message msg = handler.obtainMessage();
		msg.obj = new CenterGeoPointModel(spanLatDelta, spanLngDelta,
				centerGeoPoint);
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
