// Stand-in for the Baidu Location SDK LocationClientOption: the options the app sets, which a device without a locating service ignores.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void setPriority(int priority) {
	}
}
