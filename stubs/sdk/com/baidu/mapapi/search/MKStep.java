// Stand-in for the Baidu Map SDK 2.x MKStep: one route step's text.
package com.baidu.mapapi.search;

public class MKStep {
	private String content;

	MKStep(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
