package com.ads.adlib_android;

import android.graphics.Color;

/**
 * Fields are mutable statics shared by every class that reads them, so a change made anywhere is
 * seen process-wide.
 */
public final class AdConstants {

	public static String versionName = "2.0.0.0";

	/**
	 * Address of the ad service's request; a host or a test may point it elsewhere.
	 */
	public static String serviceUrl = "http://show.adservice.example/AdShowService.asmx/GetAd2";

	/**
	 * The host's app key; -1 marks it not yet set, as AdBrowseActivity also uses for adId.
	 */
	public static int appKey = -1;

	public static int startColor = Color.rgb(65, 65, 65);
	public static int endColor = Color.rgb(1, 1, 1);
	public static int textColor = Color.WHITE;
	public static int bgTransparent = 255;
	public static int orientation = 0;

	public static boolean autoFit = false;
	public static boolean ready = false;

	public static String filesDir = "";

	public static float bannerWidth = 640.0f;
	public static float bannerHeight = 96.0f;
	public static float scaleX = 0.0f;
	public static float scaleY = 0.0f;
	/**
	 * The ad's size and scale stay 0 until assigned, so division by them first gives infinity or NaN.
	 */
	public static float adWidth = 0.0f;
	public static float adHeight = 0.0f;
	public static float adScale = 0.0f;
	public static int transition = 0;

}
