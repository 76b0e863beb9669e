package com.ads.adlib_android;

/**
 * 子信息推广信息体
 */
public final class AdBody
{
	/**
	 * Plain data holder; its fields are package-private and filled within this package.
	 */
	int adId;
	String title;
	String type;
	String message;
	String footercaption;
	String content;
	String clickUri;//点击URI
	String downloadUri;//下载URI
	String feeUri;//计费URI
	String pkgUri;
	String pkgName;
}
