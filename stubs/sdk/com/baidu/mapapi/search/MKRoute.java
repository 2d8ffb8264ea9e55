// Stand-in for the Baidu Map SDK 2.x MKRoute: a route's length in metres and its steps.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoute {
	private int distance;
	private final ArrayList<MKStep> steps = new ArrayList<MKStep>();

	MKRoute(int distance, MKStep step) {
		this.distance = distance;
		steps.add(step);
	}

	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
