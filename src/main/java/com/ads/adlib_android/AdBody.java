/*
 * Holds one ad sub-item's display text, click action, and its download, fee and package URIs.
 */
package com.ads.adlib_android;

/**
 * 子信息推广信息体
 */
public final class AdBody
{
	int widthPercent;
	String title;
	String type;
	String message;
	String footercaption;
	String content;
	String action;//点击动作
	String downloadUri;//下载URI
	String feeUri;//计费URI
	String pkgUri;
	String pkgName;
}
