// Stand-in for the Baidu Map SDK 2.x RouteOverlay: nothing is drawn; it keeps the route it is given.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	// Test hook: the route the overlay shows.
	public MKRoute getRoute() {
		return route;
	}
}
