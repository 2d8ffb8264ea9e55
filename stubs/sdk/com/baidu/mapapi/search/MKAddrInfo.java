// Stand-in for the Baidu Map SDK 2.x MKAddrInfo: a geocode answer (type 0 geocode, 1 reverse).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public int type;
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
	public GeoPoint geoPt;
}
