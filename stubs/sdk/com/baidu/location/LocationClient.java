// Stand-in for the Baidu Location SDK LocationClient (a device): start() delivers one fix on the main thread; no fix unless a test sets one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private static double testLatitude = Double.MIN_VALUE;
	private static double testLongitude = Double.MIN_VALUE;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	// Test hook: the position later fixes report; Double.MIN_VALUE for both means no fix.
	public static void setTestLocation(double latitude, double longitude) {
		testLatitude = latitude;
		testLongitude = longitude;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation location = new BDLocation(testLatitude, testLongitude);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
