/*
 * Downloads a URL over HTTP into the external storage root and reports percent progress to a
 * ProgressDialog.
 */
package com.branero.ainanaclient2.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChatDownloadManager {

	/** 下载url到SD卡根目录（供安装程序读取），进度按百分比写入pd；在子线程调用，失败时抛出异常 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		try {
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			// The file name is everything after the last "/": a URL ending in /app.apk saves to
			// app.apk, replacing any file with that name.
			File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf("/") + 1));
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			long done = 0;
			while ((len = in.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				done += len;
				// With no length from the server, total is -1 and progress stays where it was;
				// with total 200000 and 50000 bytes done, the dialog shows 25.
				if (total > 0) {
					pd.setProgress((int) (done * 100 / total));
				}
			}
			fos.close();
			in.close();
			return file;
		} finally {
			// disconnect runs whether the copy finishes or throws, and any exception still reaches
			// the caller.
			conn.disconnect();
		}
	}
}
