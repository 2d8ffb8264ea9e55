// Stand-in for the Baidu Map SDK 2.x MKGeocoderAddressComponent: address parts, empty when unknown.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province = "";
	public String city = "";
	public String street = "";
}
