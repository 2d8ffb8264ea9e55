package com.branero.ainanaclient2.model;

import java.util.ArrayList;

public class TestModel {
    public String type;
    ArrayList<TestNote>list;
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the list
	 */
	public ArrayList<TestNote> getList() {
		return list;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(ArrayList<TestNote> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		// list is null until setList runs, and list.size() would then throw NullPointerException.
		// Call this only after the list is set.
		return "TestModel [type=" + type + ", list.size=" + list.size() + "]";
	}
	
	
	
	
}
