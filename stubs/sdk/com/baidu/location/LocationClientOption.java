// Stand-in for the Baidu Location SDK LocationClientOption: keeps the options the app sets.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String addrType;
	private int timeOut;
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
