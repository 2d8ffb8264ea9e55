// Stand-in for the Baidu Map SDK 2.x MapController: keeps the centre and zoom the app sets.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	MapController() {
	}

	public float setZoom(float zoom) {
		return this.zoom = zoom;
	}

	public void enableClick(boolean enabled) {
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lngSpanE6) {
	}
}
