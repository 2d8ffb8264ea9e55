// Stand-in for the Baidu Map SDK 2.x MKDrivingRouteResult: the start node and the plans of a driving search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	private final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
	private MKPlanNode start;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		plans.add(plan);
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
