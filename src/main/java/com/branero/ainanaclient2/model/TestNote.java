/*
 * Stores a key and its default value, both write-only: no getters exist.
 */
package com.branero.ainanaclient2.model;

public class TestNote {
	private String key;
	private String defaultValue;

	public void setKey(String key) {
		this.key = key;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
