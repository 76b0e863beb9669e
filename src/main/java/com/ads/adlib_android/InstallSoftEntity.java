package com.ads.adlib_android;

/**
 * 安装软件实体类
 */
public final class InstallSoftEntity {
	/**
	 * One row of the installsofts table; the time and type columns are not carried.
	 */
	String pkgName; // 安装软件包名
	String pkgUri; // 计费Uri
	String downloadUri; // 下载Uri
	int adid;
}
