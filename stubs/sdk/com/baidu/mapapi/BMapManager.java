// Stand-in for the Baidu Map SDK 2.x BMapManager (the engine, not rebuilt): a plain holder the app passes to MKSearch.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
