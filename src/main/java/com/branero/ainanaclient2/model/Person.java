/*
 * Holds one contact, with every text field starting empty instead of null, and turns it into the
 * JSON sent as contact parameters. equals and hashCode both use the six text fields and leave out
 * check, so a person keeps the same key in a set or map when its selection changes.
 */
package com.branero.ainanaclient2.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A contact who can be enrolled. type is "成人" or "儿童". Two persons are equal when their data
 * fields match; check (selected in a list) is not compared.
 */
public class Person implements Serializable {
	private static final long serialVersionUID = 1L;

	private String contactsid = "";
	private String uid = "";
	private String name = "";
	private String type = "";
	private String tell = "";
	private String identity = "";
	private boolean check;

	public String getContactsid() {
		return contactsid;
	}

	public void setContactsid(String contactsid) {
		this.contactsid = contactsid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/** 联系人参数，键与联系人列表接口返回的一致 */
	public String getJson() {
		// Uses the server's key names: name goes out as username, tell as phone, identity as
		// idcard and type as usertype. contactsid, uid and check are not sent.
		JSONObject object = new JSONObject();
		try {
			object.put("username", name);
			object.put("phone", tell);
			object.put("idcard", identity);
			object.put("usertype", type);
		} catch (JSONException e) {
			// JSONObject.put throws only for a null key or a non-finite number, and neither occurs
			// with these keys and string values.
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public int hashCode() {
		// Joins the fields with "|" so that hashCode agrees with equals; a field set to null
		// hashes as the text "null".
		return (contactsid + "|" + uid + "|" + name + "|" + type + "|" + tell + "|" + identity).hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Person)) {
			return false;
		}
		Person p = (Person) o;
		return eq(contactsid, p.contactsid) && eq(uid, p.uid) && eq(name, p.name)
				&& eq(type, p.type) && eq(tell, p.tell) && eq(identity, p.identity);
	}

	private static boolean eq(String a, String b) {
		// Null-tolerant comparison: two nulls are equal, while null and a string are not.
		return a == null ? b == null : a.equals(b);
	}
}
