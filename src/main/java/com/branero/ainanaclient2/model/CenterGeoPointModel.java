/*
 * Groups a map center, held as a Baidu GeoPoint, with two integer span values named for latitude
 * and longitude deltas. The fields are package-private, so code in the same package can read them
 * directly as well as through the getters.
 */
package com.branero.ainanaclient2.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * POJO
 */
public class CenterGeoPointModel {
	GeoPoint centerGeoPoint;
	int spanLatDelta;
	int spanLngDelta;
	/**
	 * Leaves the center null and both spans at zero until the setters are called.
	 */
	public CenterGeoPointModel(){
		
	}
	
	public CenterGeoPointModel(int spanLatDelta,int spanLngDelta,GeoPoint centerGeoPoint){
		this.spanLatDelta = spanLatDelta;
		this.spanLngDelta = spanLngDelta;
		this.centerGeoPoint = centerGeoPoint;
	}
	
	public GeoPoint getCenterGeoPoint() {
		return centerGeoPoint;
	}
	public void setCenterGeoPoint(GeoPoint centerGeoPoint) {
		this.centerGeoPoint = centerGeoPoint;
	}
	public int getSpanLatDelta() {
		return spanLatDelta;
	}
	public void setSpanLatDelta(int spanLatDelta) {
		this.spanLatDelta = spanLatDelta;
	}
	public int getSpanLngDelta() {
		return spanLngDelta;
	}
	public void setSpanLngDelta(int spanLngDelta) {
		this.spanLngDelta = spanLngDelta;
	}
	
}
