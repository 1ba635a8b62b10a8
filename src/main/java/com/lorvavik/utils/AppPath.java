/*
 * Picks one writable base directory for the app and builds every other app path from it.
 * setBasePath tries external storage, then internal storage (each with a package-name subfolder),
 * then app storage with no subfolder. It keeps the first one it can create in static fields that
 * all getters share. So setBasePath must succeed before any getter is used. The file getters
 * create their subfolder when first asked and return an empty string if they cannot.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class AppPath {
	private static final String TAG = "AppPath";
	private static String m_stringBasePath;
	private static String m_stringAppName;
	private static String m_stringPacketPath;
	private static String m_stringLogPath;
	private static String m_stringDeviceUserHeadPortraitPath;
	private static String m_stringPhoneUserHeadPortraitPath;
	private static String m_stringDoctorHeadPortraitPath;

	/**
	 * Resets four of the shared static fields to empty strings for every caller, but leaves the
	 * three head-portrait paths as they are.
	 */
	public AppPath() {
		m_stringBasePath = new String();
		m_stringAppName = new String();
		m_stringLogPath = new String();
		m_stringPacketPath = new String();
	}

	/**
	 * Returns 0 on success and -1 when all three locations fail. On failure the base path keeps
	 * whatever value it had before, while the package and app names are already overwritten.
	 */
	public static int setBasePath(Context context) {
		m_stringPacketPath = context.getPackageName();
		m_stringAppName = "lorvavik";
		String strPath = null;

		StoragePathsManager stm = new StoragePathsManager(context);

		// 获取外部存储路径
		String strExternalPath = stm.getExternalStoragePath();

		strPath = createBasePath(strExternalPath,
				m_stringPacketPath, 1);
		if (null != strPath) {
			m_stringBasePath = strPath;
		} else {
			// 内部存储路径
			String strInternalPath = stm.getInternalStoragePath();

			strPath = createBasePath(strInternalPath,
					m_stringPacketPath, 1);
			if (null != strPath) {
				m_stringBasePath = strPath;
			} else {
				// 程序内部存储路径
				String strAppPath = stm.getAppStoragePath();

				strPath = createBasePath(strAppPath,
						m_stringPacketPath, 0);
				if (null != strPath) {
					m_stringBasePath = strPath;
				} else {
					Log.e("Web", "AppPath setBasePath faled.");
					return -1;
				}
			}
		}

		File file = new File(m_stringBasePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// Has no trailing slash, so with base "/x/pkg/" it names the entry "/x/pkg/ssqzd_log".
		m_stringLogPath = m_stringBasePath + "ssqzd_log";

		// These end in "/" so doGetPath can append a file name. The folders themselves are only
		// created on the first getter call.
		m_stringDeviceUserHeadPortraitPath = m_stringBasePath + "deviceUserHeadPortrait/";
		m_stringPhoneUserHeadPortraitPath = m_stringBasePath + "phoneUserHeadPortrait/";
		m_stringDoctorHeadPortraitPath = m_stringBasePath + "doctorHeadPortrait/";
		return 0;
	}

	// storageType 1: path/packageName/, 0: path/
	public static String createBasePath(String path, String packageName, int storageType) {
		// For example, ("/sdcard", "com.a", 1) gives "/sdcard/com.a/" and type 0 gives "/sdcard/".
		// Any other type, a null or empty path, or a failed mkdirs gives null.
		if (null == path || path.isEmpty()) {
			return null;
		}

		if (1 == storageType) {
			if (null == path || path.isEmpty()) {
				return null;
			}
		}

		String strPath;
		switch (storageType) {
			case 1: {
				strPath = path + "/" + packageName + "/";
				break;
			}

			case 0: {
				strPath = path + "/";
				break;
			}

			default: {
				return null;
			}
		}

		// 创建目录
		boolean bCreate = createPath(strPath);
		if (!bCreate) {
			return null;
		}

		return strPath;
	}

	public static String getAppLogPath() {
		return m_stringLogPath;
	}

	/**
	 * The file sits directly in the base folder, e.g. "/x/pkg/bindCode.txt".
	 */
	public static String getAppDeviceIdPath() {
		return m_stringBasePath + "bindCode.txt";
	}

	public static String getAppBasePath() {
		return m_stringBasePath;
	}

	public static String getAppName() {
		return m_stringAppName;
	}

	public static String getPacketName() {
		return m_stringPacketPath;
	}

	public static String getVideoPath(String videoName) {
		return doGetPath(m_stringBasePath + "video/", videoName);
	}

	public static String getPhotoPath(String photoName) {
		return doGetPath(m_stringBasePath + "photo/", photoName);
	}

	public static String getVideoScreeeshotPath(String screenshotName) {
		return doGetPath(m_stringBasePath + "videoScreeshot/", screenshotName);
	}

	public static String getBriefPath(String briefName) {
		return doGetPath(m_stringBasePath + "brief/", briefName);
	}

	public static String getDeviceUserHeadPortraitPath(String deviceUserhead) {
		return doGetPath(m_stringDeviceUserHeadPortraitPath, deviceUserhead);
	}

	public static String getDoctorHeadPortraitPath(String doctorId) {
		return doGetPath(m_stringDoctorHeadPortraitPath, doctorId);
	}

	public static String getPhoneUserHeadPortraitPath(String phoneUser) {
		return doGetPath(m_stringPhoneUserHeadPortraitPath, phoneUser);
	}

	/**
	 * Runs createPath on every call, which does nothing if the folder already exists. Callers must
	 * treat an empty result as failure.
	 */
	private static String doGetPath(String path, String fileName) {
		boolean bCreate = createPath(path);
		if (!bCreate) {
			return "";
		}

		return path + fileName;
	}

	/**
	 * Returns true if anything already exists at the path, even a plain file. mkdirs also creates
	 * any missing parent folders.
	 */
	public static boolean createPath(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		} else {
			boolean bCreate = file.mkdirs();
			if (bCreate) {
				return true;
			} else {
				return false;
			}
		}
	}

}
