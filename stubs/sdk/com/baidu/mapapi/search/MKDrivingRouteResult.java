// Stand-in for the Baidu Map SDK 2.x MKDrivingRouteResult: the stand-in search never finds one.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	private final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
	private MKPlanNode start;

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
