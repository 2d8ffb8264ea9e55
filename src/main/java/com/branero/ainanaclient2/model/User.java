/*
 * Holds one user profile as serializable String fields and gives two outward forms. getParams
 * builds an ordered key-value map using the field names as keys. GetJSON builds JSON text in which
 * userid and username appear as id and name. Both methods build a new container on each call from
 * the current field values, so they reflect any setter calls made before them.
 */
package com.branero.ainanaclient2.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

	/**
	 * Fixed at 1L, so serialized users stay readable across builds as long as this value is kept.
	 */
	private static final long serialVersionUID = 1L;
	private String userid;
	private String username;
	/**
	 * Stored as a plain String. It is written out unchanged by getParams, GetJSON and toString.
	 */
	private String password;
	private String head;
	private String sex;
	private String location;
	private String wantto;
	private String weixin;
	private String qq;
	private String geqian;
	private String birthday;
	private String like;
	private String phone;
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public User() {
		super();
	}

	/**
	 * The parameter order differs from the field order: phone follows head, and birthday and like
	 * come before weixin. All parameters are Strings, so a positional mistake compiles and
	 * silently swaps values.
	 */
	public User(String userid, String username, String password, String head,

			String phone, String sex, String location, String wantto,
			String birthday, String like, String weixin, String qq, String geqian) {
		super();
		this.userid = userid;
		this.username = username;
		this.password = password;
		this.head = head;
		this.phone = phone;
		this.sex = sex;
		this.location = location;
		this.wantto = wantto;
		this.weixin = weixin;
		this.qq = qq;
		this.geqian = geqian;
		this.birthday = birthday;
		this.like = like;
	}
	

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getWantto() {
		return wantto;
	}

	public void setWantto(String wantto) {
		this.wantto = wantto;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getGeqian() {
		return geqian;
	}

	public void setGeqian(String geqian) {
		this.geqian = geqian;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	/**
	 * Returns a new LinkedHashMap on each call, so changing the map does not change this User.
	 * Iteration follows insertion order, userid first and geqian last. Fields that are null are
	 * stored as null values rather than left out, unlike in GetJSON, so code that sends these
	 * pairs must handle null.
	 */
	public LinkedHashMap<String, String> getParams() {
		LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();

		list.put("userid", userid);
		list.put("username", username);
		list.put("password", password);
		list.put("head", head);
		list.put("phone", phone);
		list.put("sex", sex);
		list.put("location", location);
		list.put("wantto", wantto);
		list.put("birthday", birthday);
		list.put("like", like);
		list.put("weixin", weixin);
		list.put("qq", qq);
		list.put("geqian", geqian);
		return list;
	}

	/**
	 * The keys here are "id" and "name", not the "userid" and "username" used by getParams; the
	 * other keys are the field names. In org.json, putting a null value removes the key, so an
	 * unset field is left out of the text. Returns null when JSONException is thrown, so callers
	 * must check the result.
	 */
	public String GetJSON() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("id", userid);
			jObject.put("name", username);
			jObject.put("password", password);
			jObject.put("head", head);
			jObject.put("phone", phone);
			jObject.put("sex", sex);
			jObject.put("location", location);
			jObject.put("wantto", wantto);
			jObject.put("birthday", birthday);
			jObject.put("like", like);
			jObject.put("weixin", weixin);
			jObject.put("qq", qq);
			jObject.put("geqian", geqian);
			return jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		// Includes every field, password among them. phone is printed last even though it is
		// declared last among the fields and second in the constructor.
		return "User [userid=" + userid + ", username=" + username
				+ ", password=" + password + ", head=" + head + ", sex=" + sex
				+ ", location=" + location + ", wantto=" + wantto
				+ ", weixin=" + weixin + ", qq=" + qq + ", geqian=" + geqian
				+ ", birthday=" + birthday + ", like=" + like + ", phone="
				+ phone + "]";
	}

	
}
