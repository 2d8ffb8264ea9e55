// Stand-in for the Baidu Map SDK 2.x MKSearch (a web service, not rebuilt) over a small table of the places the server
// stand-in's catalogue uses: a reverse geocode answers the nearest place, a geocode the named place's centre (an unknown
// name is refused), a driving search one straight route from start to end ("not found" without both points). Every
// answer comes on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	// The city as the service names it and its centre in 1E6 units; all lie in one province.
	private static final String PROVINCE = "海南省";
	private static final String[] CITIES = { "海口市", "三亚市", "万宁市", "白沙县" };
	private static final GeoPoint[] CENTRES = { new GeoPoint(20019551, 110295656), new GeoPoint(18252847, 109511909),
			new GeoPoint(18796216, 110388793), new GeoPoint(19224584, 109451739) };
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (start.pt == null || end.pt == null) {
					listener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
					return;
				}
				int metres = (int) Math.round(DistanceUtil.getDistance(start.pt, end.pt));
				MKStep step = new MKStep(String.format("驾车%.1f公里到达终点", metres / 1000.0));
				listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, new MKRoutePlan(new MKRoute(metres, step))), 0);
			}
		});
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		int nearest = 0;
		for (int i = 1; i < CITIES.length; i++)
			if (DistanceUtil.getDistance(point, CENTRES[i]) < DistanceUtil.getDistance(point, CENTRES[nearest]))
				nearest = i;
		return answer(1, nearest, point);
	}

	// The place named by its short ("万宁") or full ("万宁市") name; any other name is refused (-1) and not answered.
	public int geocode(String address, String city) {
		for (int i = 0; i < CITIES.length; i++)
			if (address.equals(CITIES[i]) || address.equals(CITIES[i].substring(0, CITIES[i].length() - 1)))
				return answer(0, i, CENTRES[i]);
		return -1;
	}

	private int answer(int type, int place, GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.type = type;
		info.geoPt = point;
		info.addressComponents.province = PROVINCE;
		info.addressComponents.city = CITIES[place];
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
