/*
 * Small string helpers: an emptiness test, a mobile-number pattern, an http prefix check, MD5 hex
 * and wrapping an HTML fragment in a page.
 */
package com.branero.ainanaclient2.util;

import com.branero.ainanaclient2.constant.Constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/** null、空白或JSON中的"null"都算空 */
	public static boolean isStringEmpty(String str) {
		// Only the exact lowercase "null" counts as empty; "NULL" or " null" with spaces does not.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isMobile(String str) {
		// Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits, with
		// nothing before or after.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isHttpImg(String str) {
		// Any string starting with "http", including "https", counts as a remote image.
		return str != null && str.startsWith("http");
	}

	/** 32位小写MD5 */
	public static String strToMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte into two hex digits, so byte -1 becomes
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 包成完整网页，图片宽度不超出屏幕 */
	public static String getHtmlContenWithImg(String html) {
		return "<html><head>" + Constant.ImageStyle + "</head><body>" + html + "</body></html>";
	}
}
