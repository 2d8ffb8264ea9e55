/*
 * Builds a File for a name inside a directory path, making the whole directory tree with mkdirs if
 * it is missing, so callers can write to it directly.
 */
package com.branero.ainanaclient2.util;

import java.io.File;

public class FileUtil {

	/** 返回dir下的文件name（不创建文件），dir不存在时先创建 */
	public static File getFilePath(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}
}
