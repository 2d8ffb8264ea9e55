/*
 * Two network helpers. The first reports true only when the system has an active network that is
 * connected. The second is a blocking form POST: it writes the parameter string as UTF-8, reads
 * the whole response body into one string, and turns any IOException into an empty string.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWork {

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 以表单方式POST参数(param形如a=1&b=2)，返回响应内容，失败时返回"" */
	public static String sendPost(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Both limits are 10000 ms; a timeout is an IOException too, so a slow server also
			// yields "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(param.getBytes("UTF-8"));
			out.close();
			// readLine drops line breaks, so a multi-line body comes back joined without
			// separators.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// This runs after a return or a failure alike, so the connection is released on every
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
