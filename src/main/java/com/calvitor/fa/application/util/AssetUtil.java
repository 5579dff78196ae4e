/*
 * Chooses external or internal storage for downloads from the SD card state and resolves the
 * matching top path. setDefaultFileType must run first. Until then the stored type is null,
 * getDownloadFileType returns null and getDownloadTopPath throws.
 */
package com.calvitor.fa.application.util;

import android.os.Environment;

import com.calvitor.fa.file.ExternalFileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.file.InternalFileHandle;

public class AssetUtil {

	
	/**
	 * Computed once when the class loads, not on each use.
	 */
	public static final String SD_DIR = android.os.Environment
			.getExternalStorageDirectory().toString();
	
	/**
	 * Written only by setDefaultFileType; a later call re-reads the card state and replaces it.
	 */
	private static FileManager.FileType DEFAULT_FILE_TYPE;

	/**
	 * 根据SD卡状态设置默认文件类型
	 */
	public static FileManager.FileType setDefaultFileType() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			DEFAULT_FILE_TYPE = FileManager.FileType.External;
		} else {
			DEFAULT_FILE_TYPE = FileManager.FileType.Internal;
		}
		LogUtil.d("AssetUtil", "Default file type: " + DEFAULT_FILE_TYPE);
		return DEFAULT_FILE_TYPE;
	}

	public static FileManager.FileType getDownloadFileType() {
		return DEFAULT_FILE_TYPE;
	}

	/**
	 * @return 下载文件的顶层路径，未设置默认文件类型时抛出异常
	 */
	public static String getDownloadTopPath() {
		if (DEFAULT_FILE_TYPE == FileManager.FileType.Internal) {
			return InternalFileHandle.getTopPath();
		} else if (DEFAULT_FILE_TYPE == FileManager.FileType.External) {
			return ExternalFileHandle.getTopPath();
		} else {
			throw new RuntimeException("default file type not set");
		}
	}
	
}
