/*
 * Holds the update details read from the server's update XML: display version name, release notes,
 * download base URL and an integer version code, which the update manager compares with the
 * installed code. The setters for version and URL also log the new value.
 */
package com.branero.ainanaclient2.util;

import android.util.Log;

public class ChatUpdataInfo {
	private String TAG = "UpdateInfo";
	private String version;// 版本名称
	private String UpdateContent;// 更新说明
	private String url;// xml 更新路径
	/**
	 * Integer build number compared numerically; it stays 0 when the XML had no VersionCode tag,
	 * because the no-argument constructor leaves it unset.
	 */
	private int verCode;// 版本号

	public ChatUpdataInfo() {
		super();
	}

	public ChatUpdataInfo(String version, String url, int verCode) {
		this.version = version;
		this.url = url;
		this.verCode = verCode;
	}

	@Override
	public String toString() {
		return "ChatUpdataInfo [version=" + version + ", url=" + url
				+ ", verCode=" + verCode + ", UpdateContent=" + UpdateContent + "]";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		Log.d(TAG, "setVersion="+version);
		this.version = version;
	}
	
	public String getUpdateContent() {
		return UpdateContent;
	}

	public void setUpdateContent(String Content) {
		UpdateContent = Content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		Log.d(TAG, "setUrl="+url);
		
		this.url = url;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

}
