package com.branero.ainanaclient2.model;

public class TestNote {
	private String key;
	private String defout;

	public void setKey(String key) {
		this.key = key;
	}

	public void setDefout(String defout) {
		this.defout = defout;
	}
}
