/*
 * Serializable holder for an app update description: name, apk file name, version, force-update
 * flag, change text and download address, all kept as strings.
 */
package com.evlelio.bst.pojo;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {
	private String m_appName;		//应用名称
	private String m_apkName;	//apk名称
	private String m_version;	//版本号
	/**
	 * Kept as a string; nothing here parses it into a boolean.
	 */
	private String m_force;		//是否强制更新
	private String m_content;	//更新内容
	private String m_downloadUrl;	//下载地址
	
	public String getAppName() {
		return m_appName;
	}
	public void setAppName(String appName) {
		this.m_appName = appName;
	}
	public String getApkName() {
		return m_apkName;
	}
	public void setApkName(String apkName) {
		this.m_apkName = apkName;
	}
	public String getVersion() {
		return m_version;
	}
	public void setVersion(String version) {
		this.m_version = version;
	}
	public String getForce() {
		return m_force;
	}
	public void setForce(String force) {
		this.m_force = force;
	}
	public String getContent() {
		return m_content;
	}
	public void setContent(String content) {
		this.m_content = content;
	}
	public String getDownloadUrl() {
		return m_downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.m_downloadUrl = downloadUrl;
	}
	@Override
	public String toString() {
		// Only non-null fields are printed, and each one except the download address is followed
		// by a comma. When the download address is null the text therefore ends with ", ]": for
		// example, with only the version set to 2.1 the result is AppVersionInfo [version=2.1, ].
		StringBuilder builder = new StringBuilder();
		builder.append("AppVersionInfo [");
		if (m_appName != null) {
			builder.append("appName=");
			builder.append(m_appName);
			builder.append(", ");
		}
		if (m_apkName != null) {
			builder.append("apkName=");
			builder.append(m_apkName);
			builder.append(", ");
		}
		if (m_version != null) {
			builder.append("version=");
			builder.append(m_version);
			builder.append(", ");
		}
		if (m_force != null) {
			builder.append("force=");
			builder.append(m_force);
			builder.append(", ");
		}
		if (m_content != null) {
			builder.append("content=");
			builder.append(m_content);
			builder.append(", ");
		}
		if (m_downloadUrl != null) {
			builder.append("downloadUrl=");
			builder.append(m_downloadUrl);
		}
		builder.append("]");
		return builder.toString();
	}
	
}
