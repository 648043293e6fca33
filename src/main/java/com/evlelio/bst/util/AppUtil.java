/*
 * Reads the server's JSON version descriptor and downloads a new apk. Both network methods throw
 * to the caller and always disconnect in a finally block. getApkVersionInfo and getAppVersion give
 * the two versions a caller can compare, and getFileFromServer does the download that follows.
 */
package com.evlelio.bst.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.evlelio.bst.R;
import com.evlelio.bst.constants.CommonConst;
import com.evlelio.bst.pojo.AppVersionInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级工具：读取服务器上的版本信息，下载新版本
 */
public class AppUtil {

	/**
	 * 从升级地址获取最新版本信息
	 */
	public static AppVersionInfo getApkVersionInfo(Context context) throws Exception {
		// The descriptor address comes from a string resource, so a build can change it without
		// code changes.
		HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.str_update_url)).openConnection();
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The whole body is collected before parsing, because JSONObject needs the complete
			// text.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			JSONObject json = new JSONObject(bos.toString(CommonConst.ENCODE_UTF8));
			AppVersionInfo info = new AppVersionInfo();
			// optString gives an empty string for a missing key, so absent fields never become
			// null.
			info.setAppName(json.optString("appName"));
			info.setApkName(json.optString("apkName"));
			info.setVersion(json.optString("version"));
			info.setForce(json.optString("force"));
			info.setContent(json.optString("content"));
			info.setDownloadUrl(json.optString("downloadUrl"));
			return info;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 当前安装的版本号
	 */
	public static String getAppVersion(Context context) {
		try {
			// Gives the versionName of the running package, or null if the package manager cannot
			// find it.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 下载apk到外部存储根目录，进度显示在对话框中
	 */
	public static File getFileFromServer(String url, String apkName, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The maximum is the length the server declares and the progress counts bytes written,
			// so after a full download both equal the apk size.
			pd.setMax(conn.getContentLength());
			// The file is written to the external storage root under apkName, and FileOutputStream
			// truncates an existing file of that name.
			File file = new File(Environment.getExternalStorageDirectory(), apkName);
			// Try-with-resources closes both streams before the finally block disconnects.
			try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
